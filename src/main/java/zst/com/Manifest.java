/*
 * Exposes a custom permission name as a string constant, nested under a permission class.
 */
package zst.com;

public final class Manifest {
    public static final class permission {
        /**
            *            允许访问百度位置服务.
            *            
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
