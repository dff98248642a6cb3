/*
 * Holds app-wide settings: fixed subject resource paths, language mode names, orientation codes
 * and icon coordinates. It also holds non-final static fields, such as root directories and screen
 * size, which start empty or at defaults so other code can assign them at run time.
 */
package zst.Tools;

public class Constant {
	public static final String PATH_SUCCESS_ANIMATION = "/OtherResource/successAnimation";
	/* Resource paths of the subjects */
	public static final String PATH_CHINESE = "/chinese/";
	public static final String PATH_MATH = "/math/";
	public static final String PATH_ENGLISH = "/english/";
	public static final String PATH_SYNTHETIC = "/synthetic/";
	public static final String PATH_MUSIC = "/synthetic/music/";
	public static final String PATH_SCIENCE = "/synthetic/science/";
	public static final String PATH_HEALTH_SAFE = "/synthetic/health_safe/";
	public static final String PATH_ART = "/synthetic/ART/";
	
	public static final String PATH_NURSERY_MATH="/NURSERY/MATH/";
	public static final String PATH_NURSERY_ENGLISH ="/NURSERY/ENGLISH/";
	/**
	 * Starts empty; BitmapCache builds its fallback icon path from this root, so while it is unset
	 * that path begins at /otherResource.
	 */
	public static String KINDERGARTEN_ROOT_DIR = "";
	public static String PATH_EXTERNAL_CARD = "";
	public static String ENPAD_ROOT_DIR = "";
	public static String APK_ROOT_DIR = "";
	public static String TEMPORARY_DIR = "";
	public static String PATH_OTHERRESOURCE = "";
	public static String GODCHILDPATH = "";
    public static String PATH_OPENENGLISH="";
	/*get hight and width of the screen*/
	public static int SCREEN_HEIGHT = 720;
	/**
	 * Defaults to the 1024x720 base; when either side differs, BitmapCache scales by
	 * (width+1)/1024 and (height+1)/720, e.g. 1280x800 gives about 1.251 by 1.113.
	 */
	public static int SCREEN_WIDTH  = 1024;
	public static final String LANGUAGE_ONLYCHINESE = "onlyChinese";
	public static final String LANGUAGE_ONLYENGLISH	= "onlyEnglish";
	public static final String LANGUAGE_BILINGUAL	= "bilingual";

	/**
	 * Indexed by the ORIENTATION_* codes: 0 top, 1 right, 2 bottom, 3 left.
	 */
	public static String [] Orientation = {"top","right","bottom","left"};
	public static int GROUPUNRELATED = -1;
	public static int GROUPUNEND = -2;
	public static int icon_InitX = 75;
	public static int icon_lastX = 151;
	public static int icon_initY = 75;
	public static int icon_lastY = 151;
	public static boolean SOUNDSWITCH = true;
	public static Integer ORIENTATION_TOP = 0;
	public static Integer ORIENTATION_RIGHT = 1;
	public static Integer ORIENTATION_BOTTOM = 2;
	public static Integer ORIENTATION_LEFT = 3;
	public static String CONFIG_PATH = "";
	public static String SOUND_PATH = "";
	public static boolean ENCRYPT = true;
	public static final boolean INSIDESDCARD = true;
	public static final boolean OPENENGLISH = false;
}
