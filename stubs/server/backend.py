"""Stand-in robot backend (a test double, not the vendor's server): the shared core of
stubs/server/standin.py (kept state, media made at start) and the robot backend's actions.

The robot backend (and the reading SDK's copy of it) is a plain stand-in: it keeps what the app
sends (accounts, baby profiles, shelves, reading records, alarms, recordings, shares, ...) in
STANDIN_DATA/state.json and answers reads from that; what was never sent reads as empty. Books,
the skin and the audio catalogue come from catalogue.json beside this file. Nothing reaches a robot.
"""

import base64
import hashlib
import hmac
import io
import json
import math
import os
import random
import re
import secrets
import struct
import threading
import time
import wave
import zipfile
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
CAT = json.load(open(os.path.join(HERE, "catalogue.json"), encoding="utf-8"))
DAY = 86400
TOKEN_TTL = 7 * DAY
UPLOAD_TTL = 3600
SECRET = secrets.token_bytes(16)  # signs the upload tokens of this run


def now_ms():
    return int(time.time() * 1000)


def day_of(ms):
    return time.strftime("%Y-%m-%d", time.localtime((ms or 0) / 1000.0))


def as_int(v, default=0):
    try:
        return int(v)
    except (TypeError, ValueError):
        return default


def page(items, index, size):
    """pageindex counts from 0 (the app's lists start there); size 0 means all."""
    index, size = max(as_int(index), 0), as_int(size)
    return items[index * size:(index + 1) * size] if size > 0 else items


class Fail(Exception):
    """A refused robot-backend action: code (a string) and desc go into the envelope."""

    def __init__(self, code, desc):
        super().__init__(desc)
        self.code, self.desc = code, desc


class HttpError(Exception):
    """An HTTP error status with a JSON body (the app's NetTask reads code/message/extra)."""

    def __init__(self, status, body):
        super().__init__(str(body))
        self.status, self.body = status, body


# ---------------------------------------------------------------- kept state

class Store:
    """Everything the server keeps, as one JSON document written to STANDIN_DATA/state.json."""

    def __init__(self, folder):
        self.folder = folder
        self.path = os.path.join(folder, "state.json")
        self.lock = threading.RLock()
        self.d = {}
        if os.path.exists(self.path):
            with open(self.path, encoding="utf-8") as f:
                self.d = json.load(f)
        for key in ("seq", "users", "mobiles", "sms", "tokens", "devices", "diy", "audios", "shares",
                    "classes", "uploads", "logs", "jal"):
            self.d.setdefault(key, {} if key not in ("logs",) else [])
        self.saved = json.dumps(self.d, ensure_ascii=False, sort_keys=True)

    def next(self, name, start=1):
        n = self.d["seq"].get(name, start - 1) + 1
        self.d["seq"][name] = n
        return n

    def save(self):
        text = json.dumps(self.d, ensure_ascii=False, sort_keys=True)
        if text != self.saved:
            tmp = self.path + ".tmp"
            with open(tmp, "w", encoding="utf-8") as f:
                f.write(text)
            os.replace(tmp, self.path)
            self.saved = text

    # tokens: kind tells who issued it (robot session, SDK access, audio platform, upload)
    def issue(self, kind, owner, ttl=TOKEN_TTL, token=None, **extra):
        token = token or secrets.token_hex(16)
        self.d["tokens"][token] = dict(kind=kind, owner=owner, exp=int(time.time()) + ttl, **extra)
        return token

    def token(self, token, *kinds):
        t = self.d["tokens"].get(token or "")
        if not t or t["exp"] < time.time() or (kinds and t["kind"] not in kinds):
            return None
        return t

    def user(self, uid):
        return self.d["users"].get(str(uid))

    def sent_codes(self, mobile):
        return [s["code"] for s in self.d["sms"].get(mobile, [])]

    def send_code(self, mobile):
        code = "%06d" % random.randint(0, 999999)
        self.d["sms"].setdefault(mobile, []).append({"code": code, "time": now_ms()})
        print("standin: sms to %s: verify code %s" % (mobile, code), flush=True)
        return code


S = None  # the Store, set in main()
DATA = None  # the data folder


# ---------------------------------------------------------------- media made at start

def png(width, height, rgb):
    """A PNG of one colour, or of the colour rgb(x, y) at each pixel when rgb is a function."""
    raw = b"".join(b"\x00" + (b"".join(bytes(rgb(x, y)) for x in range(width)) if callable(rgb) else bytes(rgb) * width)
                   for y in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def colour(seed):
    h = hashlib.md5(str(seed).encode()).digest()
    return [96 + h[0] % 144, 96 + h[1] % 144, 96 + h[2] % 144]


def cells(seed):
    """The 4x4 colours of a book's picture (a cover or a page): a mosaic, so that pictures can be told apart."""
    return [colour("%s/%d" % (seed, i)) for i in range(16)]


def picture(width, height, seed):
    """The picture of cells(seed) (width and height divisible by 4)."""
    c = cells(seed)
    return png(width, height, lambda x, y: c[y * 4 // height * 4 + x * 4 // width])


def thumb(seed):
    """The 16x16 grey thumbnail of picture(seed), each cell 4x4 of it: what the recognition stand-ins compare."""
    grey = [round(0.299 * r + 0.587 * g + 0.114 * b) for r, g, b in cells(seed)]
    return bytes(grey[y // 4 * 4 + x // 4] for y in range(16) for x in range(16))


def page_name(b, n):
    """A book page's name in its feature files, <bookid>_<type>_<page>_<side>: type 2 (content), side a (all)."""
    return "%d_2_%d_a" % (b["bookid"], n)


def fea(seeds):
    """A feature file as the app's native stand-in reads it: one line of hex thumbnail per entry."""
    return "STANDIN-FEA 16x16\n" + "".join(thumb(s).hex() + "\n" for s in seeds)


def fead(name, pages):
    """A feature mapping (the app's LocalFeaMapping JSON): the page name of each entry of the .fea, in order."""
    return json.dumps({"feaFileName": name, "pageNames": pages}, ensure_ascii=False)


def wav(seconds, pitch):
    rate, out = 8000, io.BytesIO()
    with wave.open(out, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(rate)
        w.writeframes(bytes(int(128 + 60 * math.sin(2 * math.pi * pitch * i / rate))
                            for i in range(int(rate * seconds))))
    return out.getvalue()


def put(rel, data):
    path = os.path.join(DATA, "media", rel)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data.encode("utf-8") if isinstance(data, str) else data)
    return path


def book_pages(b):
    return [{"page": i + 1, "text": t} for i, t in enumerate(b["pages"])]


def make_media():
    """Pictures, sounds, book packages and the skin zip, made from catalogue.json."""
    for b in CAT["books"]:
        bid = b["bookid"]
        put("img/book-%d.png" % bid, picture(60, 80, bid))
        for p in book_pages(b):
            put("books/%d/p%d.png" % (bid, p["page"]), picture(80, 60, "%d-%d" % (bid, p["page"])))
            put("books/%d/p%d.wav" % (bid, p["page"]), wav(1, 330 + 55 * p["page"]))
        # feature files: the book's pages, recognised by the app's native stand-in
        put("books/%d/book.fea" % bid, fea("%d-%d" % (bid, p["page"]) for p in book_pages(b)))
        put("books/%d/book.fead" % bid, fead("book.fea", [page_name(b, p["page"]) for p in book_pages(b)]))
    # the library's covers, for recognising a book on the phone
    put("books/fengmian/fm.fea", fea(b["bookid"] for b in CAT["books"]))
    put("books/fengmian/fm.fead", fead("fm.fea", [b["name"] for b in CAT["books"]]))
    for a in CAT["audio"]["albums"]:
        put("img/album-%d.png" % a["id"], png(64, 64, colour(a["id"])))
        for n, t in enumerate(a["tracks"]):
            put("audio/track-%d.wav" % t["id"], wav(t["seconds"], 262 + 40 * n))
    for c in CAT["audio"]["categories"]:
        put("img/category-%d.png" % c["id"], png(48, 48, colour("c%d" % c["id"])))
    for a in CAT["audio"]["paid"]:  # covers only: a paid track is never sold, so never played
        put("img/album-%d.png" % a["id"], png(64, 64, colour(a["id"])))
    for group in CAT["banners"].values():
        for item in group:
            put("img/banner-%d.png" % item["id"], png(120, 40, colour("b%d" % item["id"])))
    # skin zip: MascotManager unzips it into the app's disk folder, where it becomes the folder
    # "theme" (then renamed per skin id); images go to theme/img/<drawable name>.png and the skin
    # colours to theme/colors.json as {"<colour name>": "RRGGBB"}, the form SkinTool parses
    skin = os.path.join(DATA, "media", "skin", "theme.zip")
    os.makedirs(os.path.dirname(skin), exist_ok=True)
    with zipfile.ZipFile(skin, "w") as z:
        z.writestr("theme/", b"")
        z.writestr("theme/img/", b"")
        for name, rgb in CAT["skin"]["images"].items():
            z.writestr("theme/img/%s.png" % name, png(16, 16, bytes.fromhex(rgb[-6:])))
        z.writestr("theme/colors.json", json.dumps(CAT["skin"]["colors"], ensure_ascii=False))
    for name, (title, text) in CAT["pages"].items():
        put("pages/%s.html" % name, "<!DOCTYPE html><html><head><meta charset='utf-8'><title>%s</title></head>"
                                    "<body><h1>%s</h1><p>%s</p></body></html>" % (title, title, text))


def media_md5(rel):
    with open(os.path.join(DATA, "media", rel), "rb") as f:
        return hashlib.md5(f.read()).hexdigest()


# ---------------------------------------------------------------- robot backend (and reading SDK)
# POST <server>/platform/<module>?action=<name> (also /lannezo/ and /readerapp/), body = the
# Request envelope; reply {"code":"0000","desc":..,"result":..}. The session token travels in
# actiondata.token; a missing, unknown or expired one answers "1401".

ACTIONS = {}


def act(module, *names, open=False):
    def deco(fn):
        for name in names:
            ACTIONS[(module, name)] = (fn, open)
        return fn
    return deco


class Ctx:
    def __init__(self, base, module, action, req, user):
        self.base, self.module, self.action, self.req, self.u = base, module, action, req, user
        self.a = req.get("actiondata") or {}

    def file(self, rel):
        return "%s/files/%s" % (self.base, rel)


def hpw(password):
    return hashlib.sha256(("standin:" + (password or "")).encode()).hexdigest()


def new_user(mobile, password, kind="parent", **extra):
    uid = S.next("user", 10001)
    u = dict(userid=uid, mobile=mobile, password=hpw(password), kind=kind, role=0, groupid=str(uid), babyid=0,
             relation="", hardwareid=0, hardwaretype=CAT["channel"]["prodtype"], deviceId="", boundAt=0,
             created=now_ms(), myinfo=None, babyinfo=None, **extra)
    S.d["users"][str(uid)] = u
    S.d["mobiles"]["%s:%s" % (kind, mobile)] = uid
    return u


def user_by(kind, login):
    return S.user(S.d["mobiles"].get("%s:%s" % (kind, login)))


def uname(u):
    for info in (u.get("orginfo"), u.get("babyinfo"), u.get("myinfo")):
        if info and info.get("name"):
            return info["name"]
    return u.get("nickname") or u["mobile"][-4:]


def uimage(u):
    for info in (u.get("orginfo"), u.get("babyinfo"), u.get("myinfo")):
        if info and info.get("image"):
            return info["image"]
    return u.get("image") or ""


def channel_info(c):
    ch = CAT["channel"]
    info = {k: ch[k] for k in ("name", "product", "prodtype", "slogan", "csphone", "website", "wechatno")}
    info.update(subject=c.file("skin/theme.zip"), time=ch["skin_version"])
    return info


def relations(u):
    members = [m for m in S.d["users"].values() if m["groupid"] == u["groupid"] and m.get("kind") == "parent"]
    return [dict(userid=m["userid"], babyid=m["babyid"], hardwareid=m["hardwareid"], hardwaretype=m["hardwaretype"],
                 mobile=m["mobile"], relation=m.get("relation") or "", role=m["role"], name=uname(m),
                 image=uimage(m), sex=(m.get("myinfo") or {}).get("sex", 0)) for m in members]


def login_result(c, u, token):
    baby = u.get("babyinfo") or {}
    return dict(userid=u["userid"], token=token, babyid=u["babyid"], hardwareid=u["hardwareid"], role=u["role"],
                groupid=u["groupid"], image=uimage(u), mobile=u["mobile"], relation=u.get("relation") or "",
                hardwaretype=u["hardwaretype"], birthday=baby.get("birthday", 0), relations=relations(u),
                channelinfo=channel_info(c))


def check_code(mobile, code):
    if not code or code not in S.sent_codes(mobile):
        raise Fail("1010", "验证码错误")


@act("account", "sendverifycode", open=True)
def sendverifycode(c):
    mobile = (c.a.get("mobile") or "").strip()
    if not mobile:
        raise Fail("1010", "手机号不能为空")
    S.send_code(mobile)
    return {}


def password_login(kind, login, password, code=None, register=None):
    """Login with a password, or with a verify code (which registers an unknown number, or sets a
    new password for a known one). An unknown number or a wrong password answers 1402."""
    u = user_by(kind, login)
    if code:
        check_code(login, code)
        if u is None:
            if register is None:
                raise Fail("1402", "该账号未注册")
            u = register()
        elif password:
            u["password"] = hpw(password)
        return u
    if u is None:
        raise Fail("1402", "该手机号未注册")
    if u["password"] != hpw(password):
        raise Fail("1402", "密码错误")
    return u


@act("account", "login", open=True)
def login(c):
    mobile, code, password = c.a.get("mobile") or "", c.a.get("verifycode") or "", c.a.get("password") or ""
    u = password_login("parent", mobile, password, code, lambda: new_user(mobile, password))
    return login_result(c, u, S.issue("robot", u["userid"]))


@act("account", "savebabyinfo")
def savebabyinfo(c):
    u = c.u
    if not u["babyid"]:
        u["babyid"] = S.next("baby", 501)
    u["babyinfo"] = c.a.get("babyinfo") or {}
    u["relation"] = c.a.get("relation") or u.get("relation") or ""
    return {"babyid": u["babyid"], "groupid": u["groupid"]}


@act("account", "updatebabyinfo")
def updatebabyinfo(c):
    c.u["babyinfo"] = dict(c.u.get("babyinfo") or {}, **(c.a.get("babyinfo") or {}))
    return {}


@act("account", "updateuserinfo")
def updateuserinfo(c):
    c.u["myinfo"] = dict(c.u.get("myinfo") or {}, **(c.a.get("myinfo") or {}))
    if c.u["myinfo"].get("relation"):
        c.u["relation"] = c.u["myinfo"]["relation"]
    return {}


def unbind_device(u):
    for dev in S.d["devices"].values():
        if dev.get("owner") == u["userid"]:
            dev["owner"] = None
    u["hardwareid"], u["deviceId"], u["boundAt"] = 0, "", 0


@act("account", "dismissgroup")
def dismissgroup(c):
    for m in S.d["users"].values():
        if m["groupid"] == c.u["groupid"] and m is not c.u:
            m["groupid"], m["babyid"] = str(m["userid"]), 0
    unbind_device(c.u)
    c.u["babyid"], c.u["babyinfo"] = 0, None
    return {}


@act("account", "unbind")
def unbind(c):
    unbind_device(c.u)
    return {}


@act("my", "myinfo")
def myinfo(c):
    mine = dict(c.u.get("myinfo") or {})
    if mine or c.u.get("relation"):
        mine.setdefault("relation", c.u.get("relation"))
    return {"babyinfo": c.u.get("babyinfo"), "myinfo": mine or None}


@act("my", "myhardware")
def myhardware(c):
    state = dict(c.u.get("hardware") or {})
    if c.u["deviceId"]:
        state.setdefault("sn", c.u["deviceId"])
    return state


@act("system", "updatehardwareinfo")
def updatehardwareinfo(c):
    c.u["hardware"] = {k: c.a[k] for k in ("eletricqnty", "wifiname", "wifistatus", "status") if k in c.a}
    return {}


@act("my", "mymedal")
def mymedal(c):
    return c.u.get("medals") or []


# alarms ("clocks"): setclock/updateclock merge by id (new ones get an id), deleteclock removes
def clocks(u):
    return u.setdefault("clock", {"clocklist": [], "clockswitch": False, "starttime": "", "endtime": ""})


@act("system", "setclock", "updateclock")
def setclock(c):
    cl = clocks(c.u)
    for k in ("clockswitch", "starttime", "endtime"):
        if k in c.a:
            cl[k] = c.a[k]
    for item in c.a.get("clocklist") or []:
        item = {k: v for k, v in item.items() if k != "needReg"}
        if not as_int(item.get("id")):
            item["id"] = S.next("clock")
        cl["clocklist"] = [x for x in cl["clocklist"] if x["id"] != item["id"]] + [item]
    return cl


@act("system", "deleteclock")
def deleteclock(c):
    cl = clocks(c.u)
    ids = {as_int(x) for x in str(c.a.get("clockids") or "").split(",") if x.strip()}
    cl["clocklist"] = [x for x in cl["clocklist"] if x["id"] not in ids]
    return cl


@act("my", "getclock")
def getclock(c):
    cl = dict(clocks(c.u))
    cl["clocklist"] = page(cl["clocklist"], c.a.get("pageindex"), c.a.get("pagesize"))
    return cl


# ---- books: the library (catalogue.json), the user's shelf, the user's own (DIY) books

def cbook(bid):
    for b in CAT["books"]:
        if b["bookid"] == as_int(bid):
            return b
    return None


def book_view(c, b):
    bid = b["bookid"]
    rel = "books/%d/" % bid
    return dict(bookid=bid, id=bid, name=b["name"], isbn=b["isbn"], author=b["author"], briefintro=b["briefintro"],
                image=c.file("img/book-%d.png" % bid), tags="%s,%s" % (b["maintag"], b["subtag"]),
                version=b["version"], contenttype=0, url=c.file(rel + "book.etcb"), totalpage=len(b["pages"]),
                age=b["agelevel"], score=b["score"], fea=c.file(rel + "book.fea"), fead=c.file(rel + "book.fead"),
                feahash=media_md5(rel + "book.fea"), feadhash=media_md5(rel + "book.fead"), isnew=0, isrecord=0,
                audioid=0, buyurl="", status=1)


def diy_view(d):
    return dict(bookid=d["bookid"], id=d["bookid"], name=d.get("name") or "", author=d.get("author") or "",
                isbn=d.get("isbn") or "", briefintro=d.get("briefintro") or "", image=d.get("image") or "",
                tags=d.get("tags") or "", status=d.get("status"), url=d.get("link") or "",
                version=d.get("version", 1), contenttype=1, isrecord=1, audioid=0)


def shelf(u):
    return u.setdefault("shelf", [])


def shelf_books(c, u, tags=None):
    out = []
    for item in sorted(shelf(u), key=lambda x: -x["addtime"]):
        b = cbook(item["bookid"])
        if b and (not tags or any(t and t in (b["maintag"], b["subtag"]) for t in tags.split(","))):
            out.append(book_view(c, b))
    return out


def user_diy(u):
    return [d for d in S.d["diy"].values() if d["owner"] == u["userid"]]


def feature_info(c):
    return dict(version=1, fea=c.file("books/fengmian/fm.fea"), fead=c.file("books/fengmian/fm.fead"),
                feahash=media_md5("books/fengmian/fm.fea"), feadhash=media_md5("books/fengmian/fm.fead"))


@act("bookshelf", "mybook", "mybookfromtag")
def mybook(c):
    if as_int(c.a.get("status")) == 2:  # status 2 asks for the user's own (DIY) books
        books = [diy_view(d) for d in sorted(user_diy(c.u), key=lambda d: -d["time"])]
    else:
        books = shelf_books(c, c.u, c.a.get("tags"))
    return {"booknum": len(books), "booklist": page(books, c.a.get("pageindex"), c.a.get("pagesize")),
            "feature": feature_info(c)}


def add_to_shelf(u, bid, selectfrom=None):
    if not cbook(bid):
        raise Fail("1010", "没有找到这本书")
    if all(x["bookid"] != as_int(bid) for x in shelf(u)):
        shelf(u).append({"bookid": as_int(bid), "addtime": now_ms(), "selectfrom": selectfrom})


@act("bookshelf", "addmybook")
def addmybook(c):
    for bid in str(c.a.get("bookid") or "").split(","):  # one id, or the book-sorting screen's comma-joined list
        add_to_shelf(c.u, bid, c.a.get("selectfrom"))
    return {}


@act("bookshelf", "add2mybook")
def add2mybook(c):
    ids = [x for x in str(c.a.get("bookid") or "").split(",") if x.strip()]
    ids += [b.get("bookid") for b in c.a.get("booklist") or [] if b.get("bookid")]
    for bid in ids:
        add_to_shelf(c.u, bid)
    return {}


@act("bookshelf", "delmybook")
def delmybook(c):
    ids = {as_int(b.get("bookid")) for b in c.a.get("booklist") or []}
    c.u["shelf"] = [x for x in shelf(c.u) if x["bookid"] not in ids]
    return {}


DIY_FIELDS = ("name", "author", "isbn", "status", "briefintro", "image", "link", "tags", "feaversion", "doubanCover")


@act("bookshelf", "addrecordbook", "updaterecordbook")
def recordbook(c):
    bid = as_int(c.a.get("bookid"))
    d = S.d["diy"].get(str(bid))
    if c.action == "updaterecordbook" and (d is None or d["owner"] != c.u["userid"]):
        raise Fail("1010", "没有找到这本书")
    if d is None:
        bid = S.next("diybook", 900001)
        d = S.d["diy"][str(bid)] = {"bookid": bid, "owner": c.u["userid"], "version": 0}
    d.update({k: c.a[k] for k in DIY_FIELDS if k in c.a})
    d["version"] += 1
    d["time"] = now_ms()
    return {"bookid": bid}


@act("bookshelf", "deleterecordtbook")
def deleterecordbook(c):
    d = S.d["diy"].get(str(as_int(c.a.get("bookid"))))
    if d and d["owner"] == c.u["userid"]:
        del S.d["diy"][str(d["bookid"])]
    return {}


def book_audio_view(c, a):
    return dict(audioid=a["audioid"], author=uname(S.user(a["owner"])), url=a.get("url") or "",
                playtimes=a["playtimes"], likes=len(a["likers"]), time=a["time"],
                islike=int(c.u["userid"] in a["likers"]), status=a.get("status", 0), image=a.get("image") or "",
                current=int(c.u.get("current", {}).get(str(a["bookid"])) == a["audioid"]), authenticate=0)


def collected(u):
    return u.setdefault("collbooks", [])


@act("bookshelf", "bookdetail")
def bookdetail(c):
    bid = as_int(c.a.get("bookid"))
    b = cbook(bid)
    if b:
        r = dict(book_view(c, b), press=b["press"], agelevel=b["agelevel"], authorintro=b["authorintro"], link=c.file("books/%d/book.etcb" % bid),
                 bookpreview=[dict(index=p["page"], description=p["text"],
                                   image=c.file("books/%d/p%d.png" % (bid, p["page"]))) for p in book_pages(b)],
                 authorbooks=[book_view(c, x) for x in CAT["books"] if x["author"] == b["author"] and x is not b])
    elif str(bid) in S.d["diy"]:
        r = diy_view(S.d["diy"][str(bid)])
    else:
        raise Fail("1010", "没有找到这本书")
    audios = [a for a in S.d["audios"].values() if a["bookid"] == bid and a.get("status") == 1]
    audios.sort(key=lambda a: c.u.get("current", {}).get(str(bid)) != a["audioid"])  # the current one first
    hot = sum(as_int(x.get("readtimes"), 1) for m in S.d["users"].values() for x in m.get("reads", [])
              if as_int(x.get("bookid")) == bid)  # how often children read the book
    r.update(isbuy=False, iscollected=bid in collected(c.u), isrecommend=False, hot=hot,
             audio=[book_audio_view(c, a) for a in audios], recommend=[])
    return r


def coll_key(c):
    """A collected book or set: by the bookid sent, else by the author sent."""
    return as_int(c.a.get("bookid")) if c.a.get("bookid") else "author:%s" % c.a.get("author")


@act("bookshelf", "serialbooks")
def serialbooks(c):
    author = c.a.get("author")
    b = cbook(c.a.get("bookid"))
    if not author and b:
        author = b["author"]
    books = [book_view(c, x) for x in CAT["books"] if author and x["author"] == author]
    return {"iscollected": coll_key(c) in collected(c.u), "name": author or "", "briefintro": "",
            "booklist": books}


@act("bookshelf", "addcollbook", "delcollbook")
def collbook(c):
    key = coll_key(c)
    items = [x for x in collected(c.u) if x != key]
    c.u["collbooks"] = items + [key] if c.action == "addcollbook" else items
    return {}


@act("bookshelf", "mycollbooks")
def mycollbooks(c):
    books = [book_view(c, cbook(x)) for x in collected(c.u) if isinstance(x, int) and cbook(x)]
    return {"booklist": page(books, c.a.get("pageindex"), c.a.get("pagesize"))}


@act("bookshelf", "getactivity")
def getactivity(c):
    return {"booklist": []}  # the library has no activities


@act("bookshelf", "gettags")
def gettags(c):
    tags = {}
    for b in CAT["books"]:
        subs = tags.setdefault(b["maintag"], [])
        if b["subtag"] not in subs:
            subs.append(b["subtag"])
    # the search page's hot questions: one a sub-tag, asked by its name
    return {"tags": [{"maintag": k, "subtag": v} for k, v in tags.items()], "activity": [],
            "questions": [{"question": s, "subtag": s} for v in tags.values() for s in v]}


def name_matches(pattern, name):
    """A searched name against a book's: the app sends its spaces as '*' (any text); pieces in order, any case."""
    pos = 0
    for piece in pattern.lower().split("*"):
        pos = name.lower().find(piece, pos)
        if pos < 0:
            return False
        pos += len(piece)
    return True


def age_fits(age, level):
    """An age the app filters by ("2") against a book's age level ("2-5岁"): within its range."""
    bounds = [int(x) for x in re.findall(r"\d+", level)]
    return bool(bounds) and min(bounds) <= as_int(age) <= max(bounds)


def library_search(c, name=None, maintag=None, subtag=None, age=None, isbn=None, exact=False):
    out = []
    for b in CAT["books"]:
        if name and not (b["name"] == name if exact else name_matches(name, b["name"])):
            continue
        if (maintag and maintag != b["maintag"]) or (subtag and subtag != b["subtag"]) \
                or (age and not age_fits(age, b["agelevel"])) or (isbn and isbn != b["isbn"]):
            continue
        out.append(book_view(c, b))
    return out


@act("bookshelf", "supportbooklist")
def supportbooklist(c):
    return {"booklist": page(library_search(c), c.a.get("pageindex"), c.a.get("pagesize"))}


@act("query", "querybook")
def querybook(c):
    found = library_search(c, c.a.get("name"), c.a.get("maintag"), c.a.get("subtag"), c.a.get("age"))
    return {"booklist": page(found, c.a.get("pageindex"), c.a.get("pagesize"))}


@act("system", "recommend")
def recommend(c):
    mine = {x["bookid"] for x in shelf(c.u)}
    books = [book_view(c, b) for b in CAT["books"] if b["bookid"] not in mine]
    return {"booklist": page(books, c.a.get("pageindex"), c.a.get("pagesize"))}


@act("query", "querybookbyname")
def querybookbyname(c):
    name = c.a.get("name") or ""
    found = library_search(c, name, exact=bool(c.a.get("match")))
    found += [diy_view(d) for d in user_diy(c.u) if d.get("name") == name]
    return {"booklist": found}


@act("query", "querybooksbynames")
def querybooksbynames(c):
    names = [n for n in (c.a.get("name") or "").split(",") if n]
    return {"booklist": [dict(name=b["name"], image=c.file("img/book-%d.png" % b["bookid"]), bookid=b["bookid"])
                         for b in CAT["books"] if b["name"] in names]}


@act("query", "querybookbyisbn")
def querybookbyisbn(c):
    mine = {x["bookid"] for x in shelf(c.u)}
    found = library_search(c, isbn=c.a.get("isbn"))
    for b in found:
        b["isadd"] = b["bookid"] in mine
    return {"booklist": found}


@act("bookshelf", "mybooklist")
def mybooklist(c):
    rs = reads(c.u)
    return {"name": uname(c.u), "readbooks": len({r["bookid"] for r in rs}),
            "readtimes": sum(as_int(r.get("readtimes"), 1) for r in rs),
            "booklist": [dict(bookid=b["bookid"], name=b["name"], briefintro=b["briefintro"], image=b["image"],
                              tags=b["tags"]) for b in shelf_books(c, c.u)]}


@act("bookshelf", "babyplan")
def babyplan(c):
    return {"time": 0, "months": []}  # reading plans are server content that the library lacks


# ---- reading data and the reports computed from it

def reads(u):
    return u.setdefault("reads", [])


@act("system", "uploadreaddata")
def uploadreaddata(c):
    r = {k: c.a.get(k) for k in ("bookid", "name", "readtimes", "readtime", "readdetail", "readduration",
                                 "readpage", "audioid", "totalPage")}
    r["readtime"] = as_int(r["readtime"]) or now_ms()
    reads(c.u).append(r)
    return {}


@act("system", "uploadtingdata")
def uploadtingdata(c):
    c.u.setdefault("tings", []).append(dict(c.a, readtime=as_int(c.a.get("readtime")) or now_ms()))
    return {}


@act("scratch", "uploadlistendata")
def uploadlistendata(c):
    c.u.setdefault("listens", []).extend(c.a.get("datas") or [])
    return {}


def by_day(u):
    days = {}
    for r in reads(u):
        d = days.setdefault(day_of(r["readtime"]), dict(readduration=0, readtimes=0, readtime=0, books=set()))
        d["readduration"] += as_int(r.get("readduration"))
        d["readtimes"] += as_int(r.get("readtimes"), 1)
        d["books"].add(r["bookid"])
        if r["readtime"] >= d["readtime"]:
            d.update(readtime=r["readtime"], bookid=r["bookid"], name=r.get("name"), readpage=r.get("readpage"),
                     totalpage=r.get("totalPage"))
    return days


def read_book(c, r, **extra):
    b = cbook(r.get("bookid"))
    return dict(bookid=as_int(r.get("bookid")), name=r.get("name") or (b and b["name"]) or "",
                image=c.file("img/book-%d.png" % b["bookid"]) if b else "", briefintro=b["briefintro"] if b else "",
                readtimes=as_int(r.get("readtimes"), 1), readduration=as_int(r.get("readduration")),
                readtime=r.get("readtime"), readpage=as_int(r.get("readpage")),
                totalpage=as_int(r.get("totalpage") or r.get("totalPage"))) | extra


def goal_seconds(u):
    return as_int((u.get("goal") or {}).get("readduration")) * 60


@act("query", "readrecord")
def readrecord(c):
    """One record a day between starttime and endtime: that day's total duration and reads."""
    start, end = as_int(c.a.get("starttime")), as_int(c.a.get("endtime")) or now_ms()
    out = []
    for day, d in sorted(by_day(c.u).items(), reverse=True):
        if start <= d["readtime"] <= end:
            out.append(read_book(c, d, isday=True, weekday=time.strftime("%w", time.localtime(d["readtime"] / 1000))))
    return {"readrecord": page(out, c.a.get("pageindex"), c.a.get("pagesize"))}


@act("query", "readrecord2")
def readrecord2(c):
    out = []
    for day in sorted({day_of(r["readtime"]) for r in reads(c.u)}, reverse=True):
        books = {}
        for r in reads(c.u):
            if day_of(r["readtime"]) == day:
                b = books.setdefault(r["bookid"], read_book(c, r, readtimes=0, readduration=0))
                b["readtimes"] += as_int(r.get("readtimes"), 1)
                b["readduration"] += as_int(r.get("readduration"))
                b["readtime"] = max(b["readtime"], r["readtime"])
        out.append({"day": day, "readrecord": list(books.values())})
    return page(out, c.a.get("pageindex"), c.a.get("pagesize"))


def recent_books(c):
    latest = {}
    for r in reads(c.u):
        if r["bookid"] not in latest or r["readtime"] > latest[r["bookid"]]["readtime"]:
            latest[r["bookid"]] = r
    return [read_book(c, r) for r in sorted(latest.values(), key=lambda r: -r["readtime"])]


@act("query", "homepage")
def homepage(c):
    days = by_day(c.u)
    week = [day_of(now_ms() - i * DAY * 1000) for i in range(6, -1, -1)]
    return {"readbooks": len({r["bookid"] for r in reads(c.u)}), "booklist": recent_books(c)[:10],
            "readrecords": [days[d]["readduration"] if d in days else 0 for d in week], "notes": [],
            "recommend": recommend(c)["booklist"]}


@act("query", "habitreport")
def habitreport(c):
    days = by_day(c.u)
    goal = goal_seconds(c.u)
    rs = reads(c.u)
    return {"owndays": (now_ms() - c.u["boundAt"]) // (DAY * 1000) + 1 if c.u["boundAt"] else 0,
            "readdays": len(days), "booknum": len(shelf(c.u)),
            "readoverxnum": sum(1 for d in days.values() if goal and d["readduration"] >= goal),
            "attentionindex": int(100 * sum(min(as_int(r.get("readpage")) / max(as_int(r.get("totalPage")), 1), 1)
                                            for r in rs) / len(rs)) if rs else 0}


@act("query", "bookanalyse")
def bookanalyse(c):
    days = by_day(c.u)
    goal = goal_seconds(c.u)
    books = recent_books(c)
    for b in books:
        b.update(id=b["bookid"], owndays="", readtimes=str(sum(as_int(r.get("readtimes"), 1)
                                                               for r in reads(c.u) if r["bookid"] == b["bookid"])),
                 url="")
    return {"reachdays": sum(1 for d in days.values() if goal and d["readduration"] >= goal),
            "likebooks": len([x for x in collected(c.u) if isinstance(x, int)]), "readbooks": len(books),
            "dfparentratio": 0, "rearindex": 0, "booklist": books}


def appended(u, year=None):
    months = {}
    for item in shelf(u):
        m = time.strftime("%Y-%m", time.localtime(item["addtime"] / 1000))
        if not year or m.startswith(str(year)):
            months[m] = months.get(m, 0) + 1
    return [{"month": m, "appendnum": n} for m, n in sorted(months.items())]


@act("query", "appendbookreport")
def appendbookreport(c):
    months = appended(c.u, c.a.get("year"))
    total = sum(m["appendnum"] for m in months)
    return {"appendnum": total, "desc": "", "appendbooks": months}


@act("query", "readreport")
def readreport(c):
    rs, days = reads(c.u), by_day(c.u)
    today = days.get(day_of(now_ms()))
    subjects = {}
    for r in rs:
        b = cbook(r["bookid"])
        if b:
            subjects[b["maintag"]] = subjects.get(b["maintag"], 0) + 1
    return {"totalread": {"readtimes": sum(as_int(r.get("readtimes"), 1) for r in rs), "readdays": len(days),
                          "readbooks": len({r["bookid"] for r in rs}),
                          "readduration": sum(as_int(r.get("readduration")) for r in rs)},
            "todayread": {"readbooks": len(today["books"]) if today else 0,
                          "readduration": today["readduration"] if today else 0},
            "name": uname(c.u), "habitrank": 0, "habitindex": 0, "readrank": 0,
            "readfreq": round(len(rs) / len(days), 2) if days else 0,
            "bookutilityratio": round(len({r["bookid"] for r in rs} & {x["bookid"] for x in shelf(c.u)})
                                      / len(shelf(c.u)), 2) if shelf(c.u) else 0,
            "likesubject": [{"subject": k, "times": v} for k, v in sorted(subjects.items(), key=lambda kv: -kv[1])],
            "readrecord": page(recent_books(c), c.a.get("pageindex"), c.a.get("pagesize")),
            "appendbooks": appended(c.u), "recommend": recommend(c)["booklist"]}


@act("query", "monthreadrecord")
def monthreadrecord(c):
    year = str(as_int(c.a.get("year")) or time.localtime().tm_year)
    days, goal = by_day(c.u), goal_seconds(c.u)
    added = {m["month"]: m["appendnum"] for m in appended(c.u, year)}
    months, reach = [], []
    for m in range(1, 13):
        key = "%s-%02d" % (year, m)
        md = {d: v for d, v in days.items() if d.startswith(key)}
        reached = [d for d, v in md.items() if goal and v["readduration"] >= goal]
        reach.append({"month": m, "isreach": bool(reached)})
        if not md and key not in added:
            continue
        months.append({"month": key, "readduration": sum(v["readduration"] for v in md.values()),
                       "readdays": len(md), "reachdays": len(reached),
                       "readfreq": round(sum(v["readtimes"] for v in md.values()) / len(md), 2) if md else 0,
                       "overxprop": round(len(reached) / len(md), 2) if md else 0, "appendnum": added.get(key, 0),
                       "booknum": len(set().union(*[v["books"] for v in md.values()])) if md else 0,
                       "readtimes": sum(v["readtimes"] for v in md.values()),
                       "days": [{"day": d, "isreach": d in reached} for d in sorted(md)]})
    return {"reachmonth": reach, "months": months,
            "readbooks": len({r["bookid"] for r in reads(c.u) if day_of(r["readtime"]).startswith(year)})}


@act("query", "recbook")
def recbook(c):
    return {"books": []}  # daily book tips are editorial content that the library lacks


@act("system", "setreadtarget")
def setreadtarget(c):
    c.u["goal"] = {k: c.a.get(k) for k in ("type", "appendbooks", "readdays", "readduration")}
    return c.u["goal"]


@act("query", "getreadtarget")
def getreadtarget(c):
    return c.u.get("goal") or {}


@act("my", "myyztrade")
def myyztrade(c):
    # a trade is paid only when the shop was paid, and the stand-in completes no purchase: unpaid
    raise Fail("1010", "订单未支付")


@act("query", "getparams")
def getparams(c):
    return {"params": CAT["params"]}


def release():
    """The newest app release that the data folder holds, as (versioncode, version, file name):
    release/<versioncode>-<version>.apk, its update note in release/<versioncode>-<version>.txt."""
    folder, found = os.path.join(DATA, "release"), []
    for name in os.listdir(folder) if os.path.isdir(folder) else []:
        code, _, version = name[:-len(".apk")].partition("-")
        if name.endswith(".apk") and code.isdigit() and version:
            found.append((int(code), version, name))
    return max(found) if found else None


@act("system", "updateversion", open=True)
def updateversion(c):
    # versioncode is the app's own (VersionUtils.getVersionType); a newer release is offered, not forced
    r = release()
    if r is None or r[0] <= as_int(c.a.get("versioncode")):
        return {"needupdate": 0, "version": c.a.get("version") or "", "versioncode": str(c.a.get("versioncode") or ""),
                "updatenote": "", "downloadlink": "", "msg": "已是最新版本"}
    note = os.path.join(DATA, "release", r[2][:-len(".apk")] + ".txt")
    return {"needupdate": 1, "version": r[1], "versioncode": str(r[0]), "downloadlink": c.file("release/" + r[2]),
            "updatenote": open(note, encoding="utf-8").read().strip() if os.path.isfile(note) else "", "msg": "有新版本"}


# ---- address book, orders, invitations

def addresses(u):
    return u.setdefault("addresses", [])


ADDRESS_FIELDS = ("receiver", "mobile", "province", "city", "area", "detail")


@act("system", "addaddress", "updateaddress", "deladdress")
def address(c):
    aid = as_int(c.a.get("id"))
    rest = [x for x in addresses(c.u) if x["id"] != aid]
    if c.action == "deladdress":
        c.u["addresses"] = rest
    else:
        if c.action == "addaddress" or not aid:
            aid = S.next("address")
        c.u["addresses"] = rest + [dict({k: c.a.get(k) for k in ADDRESS_FIELDS}, id=aid)]
    return {}


@act("query", "getaddress")
def getaddress(c):
    return {"addresss": addresses(c.u)}


@act("ec", "applybooks")
def applybooks(c):
    order = {k: c.a.get(k) for k in ADDRESS_FIELDS}
    order.update(booklist=c.a.get("booklist") or [], time=now_ms())
    c.u.setdefault("orders", []).append(order)
    return {}


@act("ec", "applyhis")
def applyhis(c):
    return {"orderlist": [dict(name=b.get("name"), quantity=as_int(b.get("quantity")), time=o["time"])
                          for o in c.u.get("orders", []) for b in o["booklist"]]}


@act("ec", "getinvitecode")
def getinvitecode(c):
    code = c.u.setdefault("invitecode", "%06d" % (c.u["userid"] % 1000000))
    return {"code": code, "url": "%s/bandubao/pages/invite.html?code=%s" % (c.base, code), "name": uname(c.u),
            "readbooks": len({r["bookid"] for r in reads(c.u)}), "readrank": 0}


@act("ec", "inviteinfo")
def inviteinfo(c):
    return {"inviteeffect": 0, "invitesucc": 0, "booklist": [], "detail": [], "nodrawnum": 0}


# ---- parents' recordings of books ("audio" module)

def audio_of(c, aid, mine=False):
    a = S.d["audios"].get(str(as_int(aid)))
    if a is None or (mine and a["owner"] != c.u["userid"]):
        raise Fail("1010", "没有找到这条音频")
    return a


@act("audio", "add")
def audio_add(c):
    aid = S.next("audio", 7001)
    S.d["audios"][str(aid)] = dict(audioid=aid, owner=c.u["userid"], bookid=as_int(c.a.get("bookid")),
                                   bookindex=c.a.get("bookindex"), type=as_int(c.a.get("type")),
                                   image=c.a.get("image"), url=c.a.get("url"), status=as_int(c.a.get("status")),
                                   time=now_ms(), likers=[], playtimes=0, comments=[])
    return {"audioid": aid}


@act("audio", "search")
def audio_search(c):
    owner = as_int(c.a.get("userid")) or c.u["userid"]
    out = []
    for a in sorted(S.d["audios"].values(), key=lambda a: -a["time"]):
        if a["owner"] != owner or (c.a.get("bookid") and a["bookid"] != as_int(c.a.get("bookid"))) \
                or (as_int(c.a.get("status")) and a["status"] != as_int(c.a.get("status"))):
            continue
        b = cbook(a["bookid"]) or S.d["diy"].get(str(a["bookid"])) or {}
        out.append(dict(audioid=a["audioid"], bookid=a["bookid"], image=a.get("image") or "", name=b.get("name", ""),
                        description=b.get("briefintro", ""), status=a["status"], type=a["type"], url=a.get("url"),
                        updatetime=a["time"], readtimes=a["playtimes"]))
    return {"audiolist": page(out, c.a.get("pageindex"), c.a.get("pagesize"))}


@act("audio", "update")
def audio_update(c):
    for item in c.a.get("audiolist") or []:
        a = audio_of(c, item.get("id"), mine=True)
        a.update(url=item.get("url") or a["url"], status=as_int(item.get("status"), a["status"]), time=now_ms())
    return {}


@act("audio", "repeal")
def audio_repeal(c):
    audio_of(c, c.a.get("audioid"), mine=True)["status"] = 2  # back to draft
    return {}


@act("audio", "delete")
def audio_delete(c):
    del S.d["audios"][str(audio_of(c, c.a.get("audioid"), mine=True)["audioid"])]
    return {}


@act("audio", "likeaudio")
def audio_like(c):
    a = audio_of(c, c.a.get("audioid"))
    uid = c.u["userid"]
    a["likers"] = [x for x in a["likers"] if x != uid] if uid in a["likers"] else a["likers"] + [uid]
    return {}


@act("audio", "setcurrentaudio")
def audio_current(c):
    a = audio_of(c, c.a.get("audioid"))
    c.u.setdefault("current", {})[str(a["bookid"])] = a["audioid"]
    return {}


@act("audio", "countaudio")
def audio_count(c):
    for item in c.a.get("audiolist") or []:
        a = S.d["audios"].get(str(as_int(item.get("audioid"))))
        if a:
            a["playtimes"] += max(as_int(item.get("times"), 1), 0)
    return {}


@act("audio", "commentaudio")
def audio_comment(c):
    a = audio_of(c, c.a.get("audioid"))
    cid = S.next("comment")
    note = dict(id=cid, userid=c.u["userid"], name=c.a.get("name") or uname(c.u), image=c.a.get("image") or uimage(c.u),
                content=c.a.get("content") or "", time=now_ms(), reverts=[])
    parent = [x for x in a["comments"] if x["id"] == as_int(c.a.get("commentid"))]
    if parent:
        parent[0]["reverts"].append(dict(commentid=cid, useid=c.u["userid"], name=note["name"], time=note["time"],
                                         content=note["content"], commenteeid=as_int(c.a.get("commenteeid")),
                                         commenteename=c.a.get("commenteename") or ""))
    else:
        a["comments"].append(note)
    return {"id": cid}


@act("audio", "audioauthors")
def audio_authors(c):
    """owner 1 marks the user's own recording, which comes first; status 1 the current one."""
    out = []
    for a in S.d["audios"].values():
        if a["bookid"] == as_int(c.a.get("bookid")) and a["status"] == 1:
            v = book_audio_view(c, a)
            out.append(dict(v, id=a["audioid"], owner=int(a["owner"] == c.u["userid"]), status=v["current"]))
    return {"audiolist": sorted(out, key=lambda x: -x["owner"])}


@act("audio", "audiodetail")
def audio_detail(c):
    a = audio_of(c, c.a.get("audioid"))
    b = cbook(a["bookid"])
    return dict(author=uname(S.user(a["owner"])), name=b["name"] if b else "", image=a.get("image") or "",
                cover=c.file("img/book-%d.png" % b["bookid"]) if b else "", url=a.get("url"),
                sum=len(a["comments"]), time=a["time"], likes=len(a["likers"]),
                islike=int(c.u["userid"] in a["likers"]),
                comments=page(a["comments"], c.a.get("pageindex"), c.a.get("pagesize")),
                bookpreview=bookdetail(Ctx(c.base, "", "", {"actiondata": {"bookid": b["bookid"]}}, c.u))["bookpreview"]
                if b else [])


# ---- sharing bookshelves, following, comments ("share" module)

def follows(u):
    return u.setdefault("follows", [])


def followers(u):
    return [m for m in S.d["users"].values() if u["userid"] in m.get("follows", [])]


def small_books(c, items):
    out = []
    for x in items:
        b = cbook(x.get("bookid"))
        out.append(dict(bookid=as_int(x.get("bookid")), name=x.get("name") or (b and b["name"]) or "",
                        image=x.get("image") or (c.file("img/book-%d.png" % b["bookid"]) if b else ""),
                        status=as_int(x.get("status"))))
    return out


def share_view(c, s):
    owner = S.user(s["userid"])
    return dict(shareid=str(s["shareid"]), image=uimage(owner), name=uname(owner), desc=s["desc"],
                isfollow=s["userid"] in follows(c.u), islike=c.u["userid"] in s["likes"], userid=s["userid"],
                groupid=owner["groupid"], distance=0, booknum=len(s["booklist"]), followees=len(followers(owner)),
                comments=len(s["comments"]), likes=len(s["likes"]),
                readtimes=sum(as_int(r.get("readtimes"), 1) for r in reads(owner)), sharetime=s["time"],
                booklist=small_books(c, s["booklist"]), address="")


def shares_of(uid=None):
    return [s for s in sorted(S.d["shares"].values(), key=lambda s: -s["time"]) if uid is None or s["userid"] == uid]


def share_of(c, shareid, mine=False):
    s = S.d["shares"].get(str(as_int(shareid)))
    if s is None or (mine and s["userid"] != c.u["userid"]):
        raise Fail("1010", "分享不存在")
    return s


@act("share", "sharebookshelf")
def sharebookshelf(c):
    sid = S.next("share", 3001)
    S.d["shares"][str(sid)] = dict(shareid=sid, userid=c.u["userid"], desc=c.a.get("desc") or "",
                                   booklist=c.a.get("booklist") or [], isorg=bool(c.a.get("isorg")), time=now_ms(),
                                   likes=[], comments=[])
    return {}


@act("share", "sharelist")
def sharelist(c):
    items = shares_of()
    if as_int(c.a.get("type")) == 1:  # type 1: only the people this user follows
        items = [s for s in items if s["userid"] in follows(c.u)]
    return [share_view(c, s) for s in page(items, c.a.get("pageindex"), c.a.get("pagesize"))]


@act("share", "booksharelist")
def booksharelist(c):
    return [share_view(c, s) for s in shares_of(as_int(c.a.get("targetid")) or c.u["userid"])]


@act("share", "delshare")
def delshare(c):
    del S.d["shares"][str(share_of(c, c.a.get("shareid"), mine=True)["shareid"])]
    return {}


@act("share", "likebookshelf")
def likebookshelf(c):
    s, uid = share_of(c, c.a.get("shareid")), c.u["userid"]
    s["likes"] = [x for x in s["likes"] if x != uid] if uid in s["likes"] else s["likes"] + [uid]
    return {}


def comment_view(k):
    author = S.user(k["userid"])
    return dict(userid=k["userid"], name=uname(author), image=uimage(author), content=k["content"], time=k["time"],
                commentid=k["commentid"], commenteename=k.get("commenteename") or "", groupid=author["groupid"])


@act("share", "commentbookshelf")
def commentbookshelf(c):
    s = share_of(c, c.a.get("shareid"))
    to = [k for k in s["comments"] if k["commentid"] == as_int(c.a.get("commentid"))]
    k = dict(commentid=S.next("comment"), userid=c.u["userid"], content=c.a.get("content") or "", time=now_ms(),
             commenteename=uname(S.user(to[0]["userid"])) if to else "")
    s["comments"].append(k)
    return comment_view(k)


@act("share", "bookshelfcomments")
def bookshelfcomments(c):
    s = share_of(c, c.a.get("shareid"))
    return [comment_view(k) for k in page(s["comments"], c.a.get("pageindex"), c.a.get("pagesize"))]


@act("share", "follow", "unfollow")
def follow(c):
    target = as_int(c.a.get("targetid"))
    if not S.user(target):
        raise Fail("1010", "用户不存在")
    rest = [x for x in follows(c.u) if x != target]
    c.u["follows"] = rest + [target] if c.action == "follow" else rest
    return {}


def follow_view(c, m):
    return dict(userid=m["userid"], groupid=m["groupid"], name=uname(m), image=uimage(m), distance=0,
                isfollow=m["userid"] in follows(c.u), isorg=m.get("kind") == "org", booknum=len(shelf(m)),
                follows=len(followers(m)), time=m["created"], address="")


@act("share", "followerlist", "followeelist")
def followlist(c):
    people = followers(c.u) if c.action == "followerlist" else [S.user(x) for x in follows(c.u) if S.user(x)]
    return [follow_view(c, m) for m in page(people, c.a.get("pageindex"), c.a.get("pagesize"))]


@act("share", "userpage")
def userpage(c):
    m = S.user(as_int(c.a.get("targetid")) or c.u["userid"])
    if m is None:
        raise Fail("1010", "用户不存在")
    mine = shares_of(m["userid"])
    return dict(follow_view(c, m), desc="", followees=len(followers(m)), sharelist=[share_view(c, s) for s in mine],
                booklist=small_books(c, shelf(m)), readtimes=sum(as_int(r.get("readtimes"), 1) for r in reads(m)),
                birthday=(m.get("babyinfo") or {}).get("birthday", 0), sharebooks=sum(len(s["booklist"]) for s in mine))


# ---- organisations ("huibenhouse") and teachers: accounts of their own kinds

ORG_FIELDS = ("name", "telephone", "province", "city", "area", "detail", "desc", "image")


@act("huibenhouse", "register", "login", "resetpasswd", open=True)
def org_login(c):
    mobile, password = c.a.get("mobile") or "", c.a.get("password") or ""
    code = c.a.get("verifycode") or ("" if c.action == "login" else None)
    if c.action != "login" and not code:
        raise Fail("1010", "验证码错误")
    register = (lambda: new_user(mobile, password, "org", orginfo={k: c.a.get(k) for k in ORG_FIELDS})) \
        if c.action == "register" else None
    u = password_login("org", mobile, password, code, register)
    return {"userid": u["userid"], "token": S.issue("robot", u["userid"])}


@act("huibenhouse", "updateinfo")
def org_update(c):
    c.u["orginfo"] = dict(c.u.get("orginfo") or {}, **{k: c.a[k] for k in ORG_FIELDS if k in c.a})
    return {}


def org_rules(u):
    return u.setdefault("rules", [])


@act("huibenhouse", "myinfo")
def org_myinfo(c):
    return dict(c.u.get("orginfo") or {}, booknum=len(shelf(c.u)), follows=len(followers(c.u)), rules=org_rules(c.u))


@act("share", "orgpage")
def orgpage(c):
    m = S.user(as_int(c.a.get("orgid")))
    if m is None or m.get("kind") != "org":
        raise Fail("1010", "机构不存在")
    info = m.get("orginfo") or {}
    return dict(userid=m["userid"], name=uname(m), image=uimage(m), booknum=len(shelf(m)), desc=info.get("desc"),
                isfollow=m["userid"] in follows(c.u), distance=0, telephone=info.get("telephone"),
                address=" ".join(info.get(k) or "" for k in ("province", "city", "area", "detail")).strip(),
                followees=len(followers(m)), booklist=small_books(c, shelf(m)), rules=org_rules(m),
                sharelist=[{"booklist": small_books(c, s["booklist"]), "time": s["time"]} for s in shares_of(m["userid"])])


@act("huibenhouse", "addrules", "updaterule", "deleterule")
def org_rule(c):
    rules = org_rules(c.u)
    if c.action == "deleterule":
        c.u["rules"] = [r for r in rules if r["id"] != as_int(c.a.get("id"))]
    else:
        for r in c.a.get("rules") or []:
            r = dict(r, id=as_int(r.get("id")) or S.next("rule"))
            c.u["rules"] = [x for x in c.u["rules"] if x["id"] != r["id"]] + [r]
    return {"booklist": [], "rules": c.u["rules"]}


@act("huibenhouse", "batchcollectbook", "batchsendbook")
def org_batch(c):
    books = c.a.get("booklist") or []
    c.u.setdefault("batches", []).append(dict(id=str(S.next("batch")), type=1 if c.action == "batchcollectbook" else 2,
                                              num=sum(as_int(b.get("num"), 1) for b in books), time=now_ms(),
                                              booklist=books))
    return {}


@act("huibenhouse", "collsendlist")
def org_batches(c):
    items = [b for b in c.u.get("batches", []) if not as_int(c.a.get("type")) or b["type"] == as_int(c.a.get("type"))]
    return {"collsendlist": [{k: b[k] for k in ("id", "type", "num", "time")}
                             for b in page(items, c.a.get("pageindex"), c.a.get("pagesize"))]}


@act("huibenhouse", "collsenddetail")
def org_batch_detail(c):
    found = [b for b in c.u.get("batches", []) if b["id"] == str(c.a.get("id"))]
    return {"booklist": found[0]["booklist"] if found else []}


@act("huibenhouse", "addteacher", "modifyteacher", "deleteteacher")
def org_teacher(c):
    t = S.user(as_int(c.a.get("teacherid")))
    if c.action != "addteacher" and (t is None or t.get("org") != c.u["userid"]):
        raise Fail("1010", "教师不存在")
    if c.action == "deleteteacher":
        t["org"] = None
        S.d["mobiles"].pop("teacher:%s" % t["mobile"], None)
    elif c.action == "addteacher":
        if user_by("teacher", c.a.get("name") or ""):
            raise Fail("1010", "账号已存在")
        new_user(c.a.get("name") or "", c.a.get("password"), "teacher", org=c.u["userid"], nickname=c.a.get("name"))
    elif c.a.get("password"):
        t["password"] = hpw(c.a.get("password"))
    return {}


@act("huibenhouse", "teacherlist")
def org_teachers(c):
    return {"teacherlist": [dict(name=t["mobile"], teacherid=t["userid"], password="")
                            for t in S.d["users"].values() if t.get("kind") == "teacher" and t.get("org") == c.u["userid"]]}


def teacher_view(u, token=None):
    return dict(token=token, userid=u["userid"], nickname=u.get("nickname") or u["mobile"], image=u.get("image") or "",
                desc=u.get("desc") or "")


@act("teacher", "login", open=True)
def teacher_login(c):
    u = password_login("teacher", c.a.get("mobile") or c.a.get("name") or "", c.a.get("password") or "")
    return teacher_view(u, S.issue("robot", u["userid"]))


@act("teacher", "myinfo")
def teacher_myinfo(c):
    return teacher_view(c.u)


@act("teacher", "updateinfo")
def teacher_update(c):
    c.u.update({k: c.a[k] for k in ("image", "nickname", "desc") if k in c.a})
    return {}


def class_view(k):
    return {"classid": str(k["classid"]), "groupid": "class%d" % k["classid"], "name": k["name"], "desc": k["desc"],
            "image": k["image"]}


def class_of(c, classid, mine=True):
    k = S.d["classes"].get(str(as_int(classid)))
    if k is None or (mine and k["teacher"] != c.u["userid"]):
        raise Fail("1010", "班级不存在")
    return k


@act("teacher", "myclasslist", "createclass", "updateclassinfo")
def teacher_classes(c):
    if c.action == "createclass":
        cid = S.next("class", 101)
        S.d["classes"][str(cid)] = dict(classid=cid, teacher=c.u["userid"], members=[], name="", desc="", image="")
        c.a.setdefault("classid", cid)
    if c.action != "myclasslist":
        class_of(c, c.a.get("classid")).update({k: c.a.get(k) or "" for k in ("name", "desc", "image")})
    return {"classlist": [class_view(k) for k in S.d["classes"].values()
                          if k["teacher"] == c.u["userid"] or c.u["userid"] in k["members"]]}


@act("teacher", "classmember")
def teacher_members(c):
    k = class_of(c, c.a.get("classid"), mine=False)
    people = [S.user(k["teacher"])] + [S.user(x) for x in k["members"]]
    return {"groupid": class_view(k)["groupid"],
            "userlist": [dict(userid=m["userid"], isteacher=m["userid"] == k["teacher"], name=uname(m), image=uimage(m))
                         for m in people if m]}


@act("teacher", "deletemember", "quitclass", "deleteclass")
def teacher_leave(c):
    k = class_of(c, c.a.get("classid"), mine=c.action != "quitclass")
    if c.action == "deleteclass":
        del S.d["classes"][str(k["classid"])]
    else:
        gone = c.u["userid"] if c.action == "quitclass" else as_int(c.a.get("memberid"))
        k["members"] = [x for x in k["members"] if x != gone]
    return {}


@act("teacher", "joinclass")
def teacher_join(c):
    k = class_of(c, c.a.get("classid"), mine=False)
    if c.u["userid"] not in k["members"]:
        k["members"].append(c.u["userid"])
    return class_view(k)


# ---- stories and albums for the robot ("tingting"), from the audio catalogue

def album(aid):
    for a in CAT["audio"]["albums"]:
        if str(a["id"]) == str(aid):
            return a
    return None


def album_category(a):
    for k in CAT["audio"]["categories"]:
        if a["id"] in k["albums"]:
            return k
    return None


def ting(u):
    return u.setdefault("tingcoll", {})


def whole(kept):
    """A collection entry holds the whole album (collected without naming tracks), else only its storys."""
    return bool(kept) and kept.get("whole", True)


def fav_album(c, a):
    kept = ting(c.u).get(str(a["id"]))
    return dict(albumid=str(a["id"]), name=a["title"], image=c.file("img/album-%d.png" % a["id"]), desc=a["intro"],
                updatetime=kept["time"] if kept else 0, iscollected=whole(kept), sum=len(a["tracks"]), type=0)


def track_list(c, a, tracks, pageindex, pagesize):
    kept = ting(c.u).get(str(a["id"]))
    mine = {str(s.get("id")) for s in (kept or {}).get("storys", [])}
    part = page(list(enumerate(tracks)), pageindex, pagesize)
    return dict(iscollected=whole(kept), updatetime=kept["time"] if kept else 0,
                image=c.file("img/album-%d.png" % a["id"]), idList=[str(t["id"]) for _, t in part],
                urlList=[c.file("audio/track-%d.wav" % t["id"]) for _, t in part], indexList=[i for i, _ in part],
                storys=[dict(id=str(t["id"]), name=t["title"], url=c.file("audio/track-%d.wav" % t["id"]),
                             duration=t["seconds"], iscollected=whole(kept) or str(t["id"]) in mine) for _, t in part],
                isEnd=not part or part[-1][0] == len(tracks) - 1)


@act("tingting", "listalbum")
def listalbum(c):
    cat = c.a.get("categoryid")
    items = [a for a in CAT["audio"]["albums"] if not cat or str((album_category(a) or {}).get("id")) == str(cat)]
    return {"albums": [fav_album(c, a) for a in page(items, c.a.get("pageindex"), c.a.get("pagesize"))]}


@act("tingting", "liststory", "mycollectstory")
def liststory(c):
    a = album(c.a.get("albumid"))
    if a is None:
        raise Fail("1010", "专辑不存在")
    tracks = a["tracks"]
    kept = ting(c.u).get(str(a["id"]))
    if c.action == "mycollectstory" and not whole(kept):
        keep = {str(s.get("id")) for s in (kept or {}).get("storys", [])}
        tracks = [t for t in tracks if str(t["id"]) in keep]
    return track_list(c, a, tracks, c.a.get("pageindex"), c.a.get("pagesize"))


@act("tingting", "mycollection")
def mycollection(c):
    cat = c.a.get("categoryid")
    items = sorted([k for k in ting(c.u).values() if cat is None or str(k.get("categoryid")) == str(cat)],
                   key=lambda k: -k["time"])
    return {"albums": [dict(fav_album(c, album(k["id"])) if album(k["id"]) else
                            dict(albumid=str(k["id"]), name=k.get("name"), image=k.get("image"), desc="",
                                 updatetime=k["time"], iscollected=True, sum=as_int(k.get("sum")),
                                 type=as_int(k.get("type"))))
                       for k in page(items, c.a.get("pageindex"), c.a.get("pagesize"))]}


@act("tingting", "collect")
def collect(c):
    kept = ting(c.u)
    prev = kept.get(str(c.a.get("id")), {})
    storys = {str(s.get("id")): s for s in prev.get("storys", []) + (c.a.get("storys") or [])}
    kept[str(c.a.get("id"))] = dict({k: c.a.get(k) for k in ("id", "name", "image", "type", "sum", "category",
                                                             "categoryid")}, storys=list(storys.values()), time=now_ms(),
                                    whole=whole(prev) or not c.a.get("storys"))
    return {}


@act("tingting", "delcollection")
def delcollection(c):
    kept = ting(c.u)
    for aid in str(c.a.get("albums") or "").split(","):
        kept.pop(aid.strip(), None)
    gone = {x.strip() for x in str(c.a.get("storys") or "").split(",")}
    for aid, k in list(kept.items()):
        k["storys"] = [s for s in k["storys"] if str(s.get("id")) not in gone]
        if not whole(k) and not k["storys"]:
            kept.pop(aid)
    return {}


@act("tingting", "searchstory")
def searchstory(c):
    name = (c.a.get("name") or "").lower()
    if as_int(c.a.get("type")) == 0:  # albums by title; 1: tracks
        found = [dict(storyid="", name=a["title"], image=c.file("img/album-%d.png" % a["id"]), desc=a["intro"],
                      albumid=str(a["id"]), sum=len(a["tracks"])) for a in CAT["audio"]["albums"] if name in a["title"].lower()]
        return {"storys": page(found, c.a.get("pageindex"), c.a.get("pagesize"))}
    found = [dict(storyid=str(t["id"]), name=t["title"], image=c.file("img/album-%d.png" % a["id"]), desc=a["intro"],
                  albumid=str(a["id"]), duration=t["seconds"], sum=len(a["tracks"]),
                  url=c.file("audio/track-%d.wav" % t["id"]))
             for a in CAT["audio"]["albums"] for t in a["tracks"] if name in t["title"].lower()]
    return {"storys": page(found, c.a.get("pageindex"), c.a.get("pagesize"))}


@act("tingting", "recalbum")
def recalbum(c):
    return {"albums": [dict(name=a["title"], albumid=a["id"], image=c.file("img/album-%d.png" % a["id"]),
                            desc=a["intro"], categoryid=str((album_category(a) or {}).get("id", "")))
                       for a in CAT["audio"]["albums"]]}


@act("system", "setstorycategory")
def setstorycategory(c):
    c.u.setdefault("storycat", {})[str(as_int(c.a.get("category")))] = {
        k: c.a.get(k) for k in ("categoryid", "curclassid", "curclassname", "provider")}
    return {}


@act("query", "storycategory")
def storycategory(c):
    out = []
    for cat, v in sorted(c.u.get("storycat", {}).items()):
        if c.a.get("category") is None or cat == str(as_int(c.a.get("category"))):
            known = [k["name"] for k in CAT["audio"]["categories"] if str(k["id"]) == str(v.get("categoryid"))]
            out.append(dict(v, id=v.get("categoryid"), name=known[0] if known else ""))
    return {"categorys": out}


@act("query", "querystory")
def querystory(c):
    cat = [k for k in CAT["audio"]["categories"] if k["id"] == as_int(c.a.get("type"))]
    tracks = [t for aid in (cat[0]["albums"] if cat else []) for t in album(aid)["tracks"]]
    return {"updatetime": 0, "storys": [dict(name=t["title"], url=c.file("audio/track-%d.wav" % t["id"]), version=1)
                                        for t in page(tracks, c.a.get("pageindex"), c.a.get("pagesize"))]}


@act("scratch", "scratchlist")
def scratchlist(c):
    return {"image": "", "briefintro": "", "audiolist": []}  # the "starting line" course is not in the library


# ---- kept messages: favourites, pushes to the family, feedback

@act("system", "collect", "updatecollection")
def msg_collect(c):
    kept = c.u.setdefault("msgcoll", [])
    out = []
    for item in c.a.get("collections") or []:
        item = dict(item, id=as_int(item.get("id")) or S.next("msgcoll"), time=as_int(item.get("time")) or now_ms())
        c.u["msgcoll"] = kept = [x for x in kept if x["id"] != item["id"]] + [item]
        out.append(item)
    return {"collections": out}


@act("system", "deletecollect")
def msg_delete(c):
    gone = {as_int(x) for x in str(c.a.get("ids") or "").split(",")}
    c.u["msgcoll"] = [x for x in c.u.get("msgcoll", []) if x["id"] not in gone]
    return {}


@act("my", "getcollection")
def msg_list(c):
    items = [x for x in c.u.get("msgcoll", []) if c.a.get("type") is None or x.get("type") == c.a.get("type")]
    return {"collections": page(items, c.a.get("pageindex"), c.a.get("pagesize"))}


@act("push", "push")
def push(c):
    """Messages go into the inbox of each member of the sender's family (read at msgUrl)."""
    extras = c.a.get("extras") or {}
    msg = dict(message=c.a.get("message") or "", name=extras.get("name") or "", url=extras.get("url") or "",
               cover=extras.get("cover") or "", status=str(extras.get("status") or c.a.get("type") or ""),
               category=as_int(extras.get("category")), timestamp=now_ms())
    for m in S.d["users"].values():
        if m["groupid"] == c.u["groupid"]:
            m.setdefault("inbox", []).insert(0, msg)
    return {}


@act("bd", "translate")
def translate(c):
    return {"transresult": c.a.get("q") or ""}  # no translation engine here: the text comes back as sent


@act("file", "getuploadinfo")
def getuploadinfo(c):
    bucket = CAT["channel"]["prodtype"]
    return {"uploadtoken": upload_token(bucket, c.u["userid"]), "bucket": bucket, "url": c.base + "/files",
            "expires": UPLOAD_TTL}


def upload_token(bucket, owner):
    """Qiniu form: <access key>:<signature>:<url-safe base64 of the put policy>; the client SDK reads
    the policy, the upload checks the signature and that this server issued it."""
    policy_b64 = base64.urlsafe_b64encode(json.dumps(
        {"scope": bucket, "deadline": int(time.time()) + UPLOAD_TTL}).encode()).decode()
    sign = base64.urlsafe_b64encode(hmac.new(SECRET, policy_b64.encode(), hashlib.sha1).digest()).decode()
    token = "standin:%s:%s" % (sign, policy_b64)
    S.issue("upload", owner, UPLOAD_TTL, token=token)
    return token


def keep_sent(c):
    """Any other action: what was sent is kept under its name; the reply carries no data."""
    owner = c.u or {}
    owner.setdefault("kept", {}).setdefault("%s/%s" % (c.module, c.action), []).append(c.a)
    return {}


for _name in (("system", "feedback"), ("system", "report"), ("bookshelf", "addunsupportbook")):
    ACTIONS[_name] = (keep_sent, False)

OPEN = {("account", "bind"), ("account", "hardlogin"), ("file", "getsrc"), ("open", "init")}


def robot_call(base, module, action, body):
    """One robot-backend request: body is the Request envelope (a dict)."""
    if not isinstance(body, dict):
        return {"code": "1010", "desc": "请求格式错误", "result": None}
    action = action or body.get("action") or ""
    fn, open_ = ACTIONS.get((module, action), (keep_sent, (module, action) in OPEN))
    actiondata = body.get("actiondata") if isinstance(body.get("actiondata"), dict) else {}
    t = S.token(actiondata.get("token"), "robot")
    user = S.user(t["owner"]) if t else None
    if user is None and not open_:
        return {"code": "1401", "desc": "登录已失效，请重新登录", "result": None}
    try:
        result = fn(Ctx(base, module, action, body, user))
        # an action that gives nothing back sends no result (the client reads a bare reply then)
        return {"code": "0000", "desc": "成功", "result": result if result != {} else None}
    except Fail as f:
        return {"code": f.code, "desc": f.desc, "result": None}
