#!/usr/bin/env python3
# Stand-in for the app's servers, for running the app and its tests on this machine only:
#   - the content and exchange server at the *.example host names in the app's code
#     (UpdateInfo.plist, imsSoftware.plist, the images they name, the web pages they link to,
#     the lucky draw's share/exchange calls and the feedback call), and
#   - the phone-number lookup service www.096.me (api.php?phone=N&mode=txt).
# stubs/hosts maps all of those names to 127.0.0.1, so the app reaches this server unchanged.
# Files are served by path from stubs/www/ whatever the Host header; the dynamic calls below
# do their work on state kept in memory for the life of the process.
#
# Usage: python3 stubs/server.py [port]      (port defaults to 80; binds 127.0.0.1 only)
# Python 3 standard library only. Stop it by its PID (SIGTERM or SIGINT).

import datetime
import os
import posixpath
import re
import secrets
import signal
import string
import sys
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

WWW = os.path.join(os.path.dirname(os.path.abspath(__file__)), "www")

TYPES = {
    ".plist": "text/xml; charset=utf-8",
    ".xml": "text/xml; charset=utf-8",
    ".png": "image/png",
    ".jpg": "image/jpeg",
    ".jpeg": "image/jpeg",
    ".gif": "image/gif",
    ".html": "text/html; charset=utf-8",
    ".htm": "text/html; charset=utf-8",
    ".txt": "text/plain; charset=utf-8",
}
TEXT = "text/plain; charset=utf-8"
HTML = "text/html; charset=utf-8"

# ---------------------------------------------------------------- lucky draw: exchange codes

# How many exchange codes each card-code prize type ("c_..." in the lottery section of
# UpdateInfo.plist) has in stock when the server starts. A type missing here has none.
STOCK_SIZES = {"c_1": 5, "c_2": 2}
CODE_CHARS = string.ascii_uppercase + string.digits


def _new_code():
    # Letters and digits only: the app cuts the answer at ">" and strips "_" and "<".
    return "ZST" + "".join(secrets.choice(CODE_CHARS) for _ in range(8))


def _new_password():
    return "".join(secrets.choice(string.digits) for _ in range(6))


class State:
    def __init__(self):
        self.lock = threading.Lock()
        self.stock = {t: [(_new_code(), _new_password()) for _ in range(n)]
                      for t, n in STOCK_SIZES.items()}
        self.issued = []          # (upid, type, code)
        self.share_days = {}      # upid -> set of dates a share chance was granted
        self.claims = []          # (action, fields) of physical prizes claimed
        self.feedback = []        # dicts of the posted fields


STATE = State()

# Form fields a physical-prize claim must carry (MyLuckOne / MyLuckTwo post these), and the
# prize-type prefix each exchange address takes.
CLAIM_FIELDS = ("upid", "type", "name", "phone", "address")
CLAIM_PREFIX = {"xnsw": "v_", "swexchange": "o_"}


def handle_num(params):
    """A share was made: grant one draw chance the first time a day for this upid."""
    upid = params.get("upid", "").strip()
    if not upid:
        return "ul_er"
    today = datetime.date.today().isoformat()
    with STATE.lock:
        days = STATE.share_days.setdefault(upid, set())
        if today in days:
            return "ul_no" + today
        days.add(today)
    return "ul_ts" + today


def cd_exchange(params):
    """A card-code prize was drawn: hand out the next code of that type's stock.

    Answer: five status characters, then "code>_password<"; only the status when there is none.
    """
    upid = params.get("upid", "").strip()
    ptype = params.get("type", "").strip()
    if not upid or not ptype:
        return "cd_er"
    with STATE.lock:
        stock = STATE.stock.get(ptype)
        if not stock:
            return "cd_no"
        code, password = stock.pop(0)
        STATE.issued.append((upid, ptype, code))
    return "cd_us" + code + ">_" + password + "<"


def claim(action, params):
    """A physical prize's mailing details: accept them ("ex_ok:" and the claim's number), or
    refuse ("ex_er:" and what is wrong) when a field is missing or the prize type does not
    belong to this exchange address."""
    values = {f: params.get(f, "").strip() for f in CLAIM_FIELDS}
    missing = [f for f in CLAIM_FIELDS if not values[f]]
    if missing:
        return "ex_er:" + ",".join(missing)
    if not values["type"].startswith(CLAIM_PREFIX[action]):
        return "ex_er:type"
    with STATE.lock:
        STATE.claims.append((action, values))
        number = len(STATE.claims)
    return "ex_ok:%s%04d" % ("XN" if action == "xnsw" else "SW", number)


def suggestion_add(params):
    """Feedback: store it; refuse an empty text (usem)."""
    text = params.get("usem", "").strip()
    if not text:
        return "sp_er"
    with STATE.lock:
        STATE.feedback.append(dict(params))
    return "sp_us"


# ---------------------------------------------------------------- phone-number lookup (096.me)

# Three-digit prefixes of Chinese mobile numbers: region, carrier.
PREFIXES = {
    "134": ("宁夏 银川", "中国移动"),
    "135": ("宁夏 石嘴山", "中国移动"),
    "137": ("宁夏 吴忠", "中国移动"),
    "138": ("宁夏 银川", "中国移动"),
    "139": ("宁夏 固原", "中国移动"),
    "152": ("宁夏 中卫", "中国移动"),
    "188": ("甘肃 兰州", "中国移动"),
    "130": ("宁夏 银川", "中国联通"),
    "132": ("陕西 西安", "中国联通"),
    "186": ("内蒙古 呼和浩特", "中国联通"),
    "133": ("宁夏 银川", "中国电信"),
    "153": ("宁夏 石嘴山", "中国电信"),
    "189": ("宁夏 吴忠", "中国电信"),
}


def phone_lookup(params):
    number = params.get("phone", "").strip()
    if re.fullmatch(r"1\d{10}", number) and number[:3] in PREFIXES:
        region, carrier = PREFIXES[number[:3]]
        return number + "||" + region + "||" + carrier
    return number + "不是合法的手机号码"


# ---------------------------------------------------------------- download page

def download_page():
    version = "?"
    try:
        with open(os.path.join(WWW, "PocketInformation", "soft", "UpdateInfo.plist"),
                  encoding="utf-8") as f:
            found = re.findall(r"<key>version_a</key>\s*<string>([^<]*)</string>", f.read())
        if found:
            version = found[-1]
    except OSError:
        pass
    return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>下载</title></head>\n"
            "<body><h1>Android 版下载</h1><p>最新版本：%s</p></body></html>\n" % version)


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "StubServer/1.0"

    def log_message(self, format, *args):  # quiet
        pass

    def do_GET(self):
        self._handle(send_body=True)

    def do_POST(self):
        self._handle(send_body=True)

    def do_HEAD(self):
        self._handle(send_body=False)

    # -- request parts

    def _read_body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            data = b""
            while True:
                line = self.rfile.readline()
                size = int(line.split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length) if length > 0 else b""

    def _params(self, query, body):
        params = {}
        for k, v in urllib.parse.parse_qsl(query, keep_blank_values=True, encoding="utf-8",
                                           errors="replace"):
            params[k] = v
        ctype = self.headers.get("Content-Type", "")
        if body and ("x-www-form-urlencoded" in ctype or not ctype):
            for k, v in urllib.parse.parse_qsl(body.decode("utf-8", "replace"),
                                               keep_blank_values=True):
                params[k] = v
        return params

    # -- answers

    def _send(self, status, ctype, data, send_body):
        if isinstance(data, str):
            data = data.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.send_header("Cache-Control", "no-cache")
        self.end_headers()
        if send_body:
            self.wfile.write(data)

    def _handle(self, send_body):
        body = self._read_body() if self.command == "POST" else b""
        split = urllib.parse.urlsplit(self.path)
        path = urllib.parse.unquote(split.path, encoding="utf-8", errors="replace")
        params = self._params(split.query, body)
        low = path.lower()
        action = params.get("a", "").lower()

        if low == "/pocketinformation/index.php":
            if action == "handlenum":
                return self._send(200, TEXT, handle_num(params), send_body)
            if action == "cdexchange":
                return self._send(200, TEXT, cd_exchange(params), send_body)
            if action in CLAIM_PREFIX:
                return self._send(200, TEXT, claim(action, params), send_body)
            return self._send(404, TEXT, "unknown action", send_body)
        if low == "/suggestionsystem/index.php":
            if action == "add":
                return self._send(200, TEXT, suggestion_add(params), send_body)
            return self._send(404, TEXT, "unknown action", send_body)
        if low == "/api.php":
            return self._send(200, TEXT, phone_lookup(params), send_body)
        if low == "/pocketinformation/android/down.php":
            return self._send(200, HTML, download_page(), send_body)
        self._static(path, send_body)

    def _static(self, path, send_body):
        rel = posixpath.normpath("/" + path.lstrip("/")).lstrip("/")
        full = os.path.realpath(os.path.join(WWW, *rel.split("/"))) if rel else WWW
        root = os.path.realpath(WWW)
        if full != root and not full.startswith(root + os.sep):
            return self._send(404, TEXT, "not found", send_body)
        if os.path.isdir(full):
            full = os.path.join(full, "index.html")
        if not os.path.isfile(full):
            return self._send(404, TEXT, "not found", send_body)
        with open(full, "rb") as f:
            data = f.read()
        ext = os.path.splitext(full)[1].lower()
        self._send(200, TYPES.get(ext, "application/octet-stream"), data, send_body)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    print("stub server on 127.0.0.1:%d serving %s" % (port, WWW), flush=True)
    try:
        server.serve_forever()
    except (KeyboardInterrupt, SystemExit):
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
