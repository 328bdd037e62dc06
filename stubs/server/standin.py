#!/usr/bin/env python3
"""Stand-in server (a test double on this machine, not the vendor's servers) for the parents' app.

One server on 127.0.0.1 answers, told apart by path (README.md beside this file lists them):
  /platform/, /lannezo/, /readerapp/ <module>?action=<name>  the robot backend (backend.py)
  /lannezo/log, /o/oauth/token                               its log form post and the SDK token
  /bandubao/...                                              the app's own AppConfig URLs
  /search/, /search_all_direction/                           the cover search POSTs
  /jaltalor/..., /statisticsSystem/...                       the audio platform
  /files/...                                                 downloads (made media and uploads)
  POST /                                                     Qiniu-style form upload
  /standin/sms?mobile=N                                      the SMS outbox (verify codes sent)
Start from the repo root: python3 stubs/server/standin.py [--port N]
Env: STANDIN_PORT (default 8765), STANDIN_DATA (default /tmp/standin-data), STANDIN_LOG=1 logs
each request on stderr.
"""

import base64
import hashlib
import hmac
import json
import math
import mimetypes
import os
import re
import secrets
import sys
import traceback
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import backend as B  # noqa: E402  (the shared core and the robot backend)
from backend import CAT, DAY, HttpError, as_int, day_of, now_ms, page  # noqa: E402


class Req:
    def __init__(self, handler, method):
        parts = urlsplit(handler.path)
        self.method, self.path = method, unquote(parts.path)
        self.query = {k: v[-1] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        self.headers = handler.headers
        self.base = "http://" + (handler.headers.get("Host") or "127.0.0.1:%d" % handler.server.server_port)
        self.body = read_body(handler)
        self.form = {}
        ctype = self.headers.get("Content-Type") or ""
        if ctype.startswith("application/x-www-form-urlencoded"):
            self.form = {k: v[-1] for k, v in parse_qs(self.body.decode("utf-8", "replace"),
                                                       keep_blank_values=True).items()}
        elif ctype.startswith("multipart/form-data"):
            self.form = multipart(ctype, self.body)

    def params(self):
        return dict(self.query, **{k: v for k, v in self.form.items() if isinstance(v, str)})

    def json(self):
        try:
            return json.loads(self.body.decode("utf-8"))
        except ValueError:
            return None


def read_body(handler):
    if (handler.headers.get("Transfer-Encoding") or "").lower() == "chunked":
        out = b""
        while True:
            size = int(handler.rfile.readline().split(b";")[0].strip() or b"0", 16)
            if size == 0:
                handler.rfile.readline()
                return out
            out += handler.rfile.read(size)
            handler.rfile.readline()
    n = as_int(handler.headers.get("Content-Length"))
    return handler.rfile.read(n) if n > 0 else b""


def multipart(ctype, body):
    """Fields as str, files as (filename, bytes)."""
    msg = BytesParser(policy=policy.HTTP).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
    out = {}
    for part in msg.iter_parts():
        name = part.get_param("name", header="content-disposition")
        data = part.get_payload(decode=True) or b""
        filename = part.get_filename()
        out[name] = (filename or name, data) if filename is not None else data.decode("utf-8", "replace")
    return out


def reply(status=200, body=None, ctype="application/json; charset=utf-8", headers=None):
    if not isinstance(body, (bytes, str)):
        body = json.dumps(body, ensure_ascii=False)
    return status, body.encode("utf-8") if isinstance(body, str) else body, ctype, headers or {}


# ---------------------------------------------------------------- downloads and uploads

def safe_rel(rel):
    rel = rel.lstrip("/")
    if not rel or any(p in ("", ".", "..") for p in rel.split("/")):
        raise HttpError(404, {"error": "no such file"})
    return rel


def book_package(req, bid):
    """The book JSON (CartoonBookEntity) that the app downloads before the page audio and features."""
    b = B.cbook(bid)
    if b is None:
        raise HttpError(404, {"error": "no such file"})
    f = lambda rel: "%s/files/books/%d/%s" % (req.base, b["bookid"], rel)  # noqa: E731
    return {"bookId": b["bookid"], "title": b["name"], "version": b["version"], "reader": "", "isbn": b["isbn"],
            "feature_file_path": f("book.fea"), "feature_mapping_path": f("book.fead"),
            "info": {"auther": b["author"], "subject": b["maintag"], "time": "", "isbn": b["isbn"]},
            "pageInfo": [dict(page=p["page"], text=p["text"], pic=f("p%d.png" % p["page"]),
                              audio=f("p%d.wav" % p["page"]), lengthTime="1", lenthTime="1")
                         for p in B.book_pages(b)],
            # each page's name in book.fead, by its index from 0
            "pagebypage": [dict(page=i, bypage=B.page_name(b, p["page"])) for i, p in enumerate(B.book_pages(b))]}


def serve_file(req, rel):
    rel = safe_rel(rel)
    m = re.fullmatch(r"books/(\d+)/book\.etcb", rel)
    if m:
        return reply(body=book_package(req, m.group(1)))
    for root in ("uploads", "media") + (("",) if rel.startswith("release/") else ()):  # release/: app updates
        path = os.path.join(B.DATA, root, rel)
        if os.path.isfile(path):
            break
    else:
        raise HttpError(404, {"error": "no such file"})
    with open(path, "rb") as f:
        data = f.read()
    ctype = mimetypes.guess_type(path)[0] or "application/octet-stream"
    if ctype.startswith("text/"):
        ctype += "; charset=utf-8"
    headers = {"Accept-Ranges": "bytes"}
    m = re.fullmatch(r"bytes=(\d*)-(\d*)", req.headers.get("Range") or "")
    if m and (m.group(1) or m.group(2)):
        start = int(m.group(1)) if m.group(1) else max(len(data) - int(m.group(2)), 0)
        end = int(m.group(2)) if m.group(1) and m.group(2) else len(data) - 1
        if start >= len(data):
            return reply(416, b"", ctype, {"Content-Range": "bytes */%d" % len(data)})
        headers["Content-Range"] = "bytes %d-%d/%d" % (start, min(end, len(data) - 1), len(data))
        return reply(206, data[start:end + 1], ctype, headers)
    return reply(200, data, ctype, headers)


def qiniu_etag(data):
    blocks = [data[i:i + (4 << 20)] for i in range(0, len(data), 4 << 20)]
    if len(blocks) <= 1:
        digest = b"\x16" + hashlib.sha1(data).digest()
    else:
        digest = b"\x96" + hashlib.sha1(b"".join(hashlib.sha1(x).digest() for x in blocks)).digest()
    return base64.urlsafe_b64encode(digest).decode()


def save_upload(rel, data):
    path = os.path.join(B.DATA, "uploads", safe_rel(rel))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def qiniu_upload(req):
    """Form upload (multipart fields token, key, file), as the Qiniu client SDK sends it; the file is
    then served at /files/<key>."""
    headers = {"X-Reqid": secrets.token_hex(8), "X-Log": "standin"}
    token, f = req.form.get("token"), req.form.get("file")
    parts = token.split(":") if isinstance(token, str) else []
    good = len(parts) == 3 and hmac.compare_digest(parts[1], base64.urlsafe_b64encode(
        hmac.new(B.SECRET, parts[2].encode(), hashlib.sha1).digest()).decode())
    if not good or not B.S.token(token, "upload"):
        return reply(401, {"error": "bad token"}, headers=headers)
    if not isinstance(f, tuple):
        return reply(400, {"error": "file is empty"}, headers=headers)
    data = f[1]
    etag = qiniu_etag(data)
    key = req.form.get("key") or etag
    save_upload(key, data)
    B.S.d["uploads"][key] = {"owner": B.S.token(token)["owner"], "size": len(data), "hash": etag, "time": now_ms()}
    return reply(200, {"key": key, "hash": etag}, headers=headers)


# ---------------------------------------------------------------- the app's AppConfig URLs (/bandubao/)
# Called through the app's NetTask with "Authorization: Bearer <robot-backend token>"; the reply is
# the bean itself (no envelope); errors are HTTP 4xx with {"code":..,"message":..[,"extra":..]}.

def app_user(req):
    auth = req.headers.get("Authorization") or ""
    t = B.S.token(auth[7:].strip() if auth.startswith("Bearer ") else "", "robot")
    if not t:
        raise HttpError(401, {"code": 1401, "message": "登录已失效，请重新登录"})
    return B.S.user(t["owner"])


def skin_info(req, u):
    ch = CAT["channel"]
    info = {k: ch[k] for k in ("name", "product", "prodtype", "slogan", "csphone", "website", "wechatno")}
    info.update(access_token=B.S.issue("access", u["userid"]), deviceId=u["deviceId"], time=ch["skin_version"],
                expiretime=u["boundAt"] + ch["expire_days"] * DAY * 1000, subject=req.base + "/files/skin/theme.zip",
                system={"customer": ch["customer"]}, homepage=[], promotion=None, expert=None)
    return info


def signed_days(u):
    return u.setdefault("signs", [])


def parse_day(text):
    digits = re.sub(r"\D", "", text or "")
    if len(digits) != 8:
        raise HttpError(400, {"code": 400, "message": "日期格式错误"})
    return "%s-%s-%s" % (digits[:4], digits[4:6], digits[6:])


def streak(u):
    days, n, t = set(signed_days(u)), 0, now_ms()
    if day_of(t) not in days:
        t -= DAY * 1000
    while day_of(t - n * DAY * 1000) in days:
        n += 1
    return n


def coupons(req, u):
    taken, n = u.get("coupons", []), streak(u)
    return [dict(c, status=2 if c["id"] in taken else 1 if n >= c["gapday"] else 0, icon="", buyurl="",
                 geturl="%s/bandubao/pages/coupon.html?couponId=%d&couponGroupId=%d" % (req.base, c["id"], c["type"]))
            for c in CAT["sign"]["coupons"]]


def month_days(u, day):
    return {"days": [{"day": d, "status": 1} for d in sorted(signed_days(u)) if d[:7] == day[:7]]}


def cards(u):
    return u.setdefault("cards", {})


def bandubao(req, rest):
    if req.method == "GET" and rest.startswith("pages/"):
        return serve_file(req, rest)
    if req.method == "GET" and rest.startswith("traincamp/buy/"):
        return serve_file(req, "pages/traincamp-buy.html")  # nothing can be bought here
    u = app_user(req)
    body = req.json()
    body = body if isinstance(body, dict) else {}
    S = B.S
    if rest == "device/skin":  # isBindUrl
        if not u["deviceId"]:
            raise HttpError(400, {"code": 400, "message": "还没有绑定伴读宝"})
        return reply(body=skin_info(req, u))
    if rest.startswith("device/bind/"):  # deviceApiUrl + robot id (from its QR code)
        did = rest[len("device/bind/"):]
        dev = S.d["devices"].setdefault(did, {"hardwareid": S.next("hardware", 8001), "owner": None})
        owner = S.user(dev["owner"])
        if owner and owner is not u:
            raise HttpError(400, {"code": 400, "message": "设备已被其他账号绑定", "extra": owner["mobile"]})
        if u["deviceId"] != did:
            B.unbind_device(u)
            dev["owner"] = u["userid"]
            u.update(deviceId=did, hardwareid=dev["hardwareid"], boundAt=now_ms())
        return reply(body=skin_info(req, u))
    if rest == "device/online":  # deviceUrl
        recent = now_ms() - 10 * 60 * 1000
        people = [m for m in S.d["users"].values() if m.get("kind") == "parent"]
        return reply(body={"readings": sum(1 for m in people if any(r["readtime"] >= recent for r in m.get("reads", []))),
                           "users": len(people)})
    if rest == "device/unbind":  # unbindDeviceUrl: the owner's phone proves it with a verify code
        dev = S.d["devices"].get(str(body.get("id") or ""))
        owner = S.user(dev["owner"]) if dev else None
        if owner is None or owner["mobile"] != body.get("mobile"):
            raise HttpError(400, {"code": 400, "message": "设备没有绑定这个手机号"})
        if (body.get("code") or "") not in S.sent_codes(owner["mobile"]):
            raise HttpError(400, {"code": 400, "message": "验证码错误"})
        B.unbind_device(owner)
        return reply(body={})
    if rest == "account/mobile":  # changeBindUrl
        new = body.get("newMobile") or ""
        if (body.get("code") or "") not in S.sent_codes(new):
            raise HttpError(400, {"code": 400, "message": "验证码错误"})
        if u["password"] != B.hpw(body.get("password")):
            raise HttpError(400, {"code": 400, "message": "密码错误"})
        if B.user_by("parent", new):
            raise HttpError(400, {"code": 400, "message": "该手机号已注册"})
        S.d["mobiles"].pop("parent:" + u["mobile"], None)
        S.d["mobiles"]["parent:" + new] = u["userid"]
        u["mobile"] = new
        return reply(body={})
    if rest.startswith("messages/"):  # msgUrl + category, ?pageindex&pagesize
        cat = as_int(rest[len("messages/"):])
        items = [m for m in u.get("inbox", []) if not cat or m.get("category") == cat]
        return reply(body={"msglist": page(items, req.query.get("pageindex"), req.query.get("pagesize"))})
    if rest.startswith("banner/"):  # bannerUrl + id
        group = CAT["banners"].get(rest[len("banner/"):], [])
        return reply(body={"banners": [dict(id=b["id"], name=b["name"], desc=b["desc"],
                                            icon="%s/files/img/banner-%d.png" % (req.base, b["id"]),
                                            url="%s/bandubao/pages/%s.html" % (req.base, b["page"])) for b in group]})
    if rest == "sign":  # readSignUrl
        return reply(body={"switch": bool(u.get("signswitch")), "readdays": streak(u), "coupons": coupons(req, u)})
    if rest.startswith("sign/detail/"):  # readSignDetailUrl + day: checks in today, lists the month
        day = parse_day(rest[len("sign/detail/"):])
        if day == day_of(now_ms()) and day not in signed_days(u):
            signed_days(u).append(day)
        return reply(body=month_days(u, day))
    if rest.startswith("sign/day/"):  # readSignPrefixUrl + day
        day = parse_day(rest[len("sign/day/"):])
        return reply(body={"day": day, "status": int(day in signed_days(u))})
    if rest.startswith("sign/patch/"):  # readSignPatchUrl + day: uses one patch card
        day = parse_day(rest[len("sign/patch/"):])
        if day >= day_of(now_ms()):
            raise HttpError(400, {"code": 400, "message": "只能补签以前的日子"})
        left = [t for t, n in cards(u).items() if n > 0]
        if day not in signed_days(u):
            if not left:
                raise HttpError(400, {"code": 400, "message": "没有补签卡"})
            cards(u)[left[0]] -= 1
            signed_days(u).append(day)
        return reply(body={"day": day, "status": 1})
    if rest.startswith("sign/switch/"):  # readSignSwitchUrl + true|false
        u["signswitch"] = rest.endswith("true")
        return reply(body={"switch": u["signswitch"]})
    if rest == "sign/card":  # readSignCardUrl
        have, buy = cards(u), req.base + "/bandubao/pages/card-buy.html"  # a page: nothing is sold here
        return reply(body={"amount": sum(have.values()), "patchcards": [
            dict(p, icon="", buyurl=buy, status=int(have.get(str(p["type"]), 0) > 0), amount=have.get(str(p["type"]), 0))
            for p in CAT["sign"]["patchcards"]]})
    if rest.startswith("sign/card/"):  # readSignCardPrefixUrl + type: claims a card that is held
        kind = rest[len("sign/card/"):]
        if kind not in {str(p["type"]) for p in CAT["sign"]["patchcards"]}:
            raise HttpError(400, {"code": 400, "message": "没有这种卡"})
        if cards(u).get(kind, 0) <= 0:  # cards come from a purchase (buyurl), which is never completed here
            raise HttpError(400, {"code": 400, "message": "没有补签卡"})
        return reply(body={"type": as_int(kind), "amount": cards(u)[kind], "status": 1})
    if rest == "sign/coupon":  # readSignCouponUrl
        found = [c for c in coupons(req, u) if c["id"] == as_int(body.get("id"))]
        if not found or found[0]["status"] == 0:
            raise HttpError(400, {"code": 400, "message": "还未达标"})
        if found[0]["id"] not in u.setdefault("coupons", []):
            u["coupons"].append(found[0]["id"])
        return reply(body={})
    raise HttpError(404, {"code": 404, "message": "no such path"})


# ---------------------------------------------------------------- cover search and the SDK token

def jpeg_grey(data):
    """The grey levels of a baseline JPEG (as the app sends its camera frames) at 1/8 of its size: the
    mean of each 8x8 block of the first component, read from its DC coefficients. None for anything else."""
    if data[:2] != b"\xff\xd8":
        return None
    quant, huff, comps, restart, pos = {}, {}, [], 0, 2
    while True:
        if pos + 4 > len(data) or data[pos] != 0xFF:
            return None
        marker, size = data[pos + 1], int.from_bytes(data[pos + 2:pos + 4], "big")
        seg, pos = data[pos + 4:pos + 2 + size], pos + 2 + size
        if marker == 0xDB:  # quantisation tables: only each one's first (DC) value is needed
            i = 0
            while i < len(seg):
                wide = seg[i] >> 4
                quant[seg[i] & 15] = int.from_bytes(seg[i + 1:i + 3], "big") if wide else seg[i + 1]
                i += 1 + 64 * (2 if wide else 1)
        elif marker == 0xC4:  # Huffman tables, as {bit string: symbol}
            i = 0
            while i < len(seg):
                counts, table, code, k = seg[i + 1:i + 17], {}, 0, i + 17
                for length, n in enumerate(counts, 1):
                    for _ in range(n):
                        table[format(code, "0%db" % length)] = seg[k]
                        code, k = code + 1, k + 1
                    code <<= 1
                huff[seg[i] >> 4, seg[i] & 15] = table
                i = k
        elif marker in (0xC0, 0xC1):  # frame: size and components (id, H, V, table)
            height, width = int.from_bytes(seg[1:3], "big"), int.from_bytes(seg[3:5], "big")
            comps = {seg[6 + 3 * k]: (seg[7 + 3 * k] >> 4, seg[7 + 3 * k] & 15, seg[8 + 3 * k]) for k in range(seg[5])}
            first = seg[6]
        elif marker == 0xDD:
            restart = int.from_bytes(seg[0:2], "big")
        elif marker == 0xDA:
            break
        elif 0xC2 <= marker <= 0xCF and marker not in (0xC4, 0xC8, 0xCC) or marker == 0xD9:
            return None  # progressive or other codings, or no picture
    if not comps:
        return None
    scan = [(seg[1 + 2 * k], seg[2 + 2 * k] >> 4, seg[2 + 2 * k] & 15) for k in range(seg[0])]
    end = data.find(b"\xff\xd9", pos)
    intervals = [part.replace(b"\xff\x00", b"\xff") for part in re.split(rb"\xff[\xd0-\xd7]", data[pos:end if end >= 0 else None])]
    hmax, vmax = max(c[0] for c in comps.values()), max(c[1] for c in comps.values())
    if len(scan) == 1:  # one component: its blocks one by one
        h, v = comps[scan[0][0]][0], comps[scan[0][0]][1]
        across, down, units = -(-width * h // (8 * hmax)), -(-height * v // (8 * vmax)), [(scan[0], 1, 1)]
    else:
        across, down = -(-width // (8 * hmax)), -(-height // (8 * vmax))
        units = [(s, comps[s[0]][0], comps[s[0]][1]) for s in scan]
    fh, fv = (comps[first][0], comps[first][1]) if len(scan) > 1 else (1, 1)
    grid = [[0.0] * (across * fh) for _ in range(down * fv)]
    bits, p, part = "", 0, -1
    pred = {}

    def symbol(table):
        nonlocal p
        for length in range(1, 17):
            sym = table.get(bits[p:p + length])
            if sym is not None:
                p += length
                return sym
        raise ValueError("bad code")

    def value(n):
        nonlocal p
        v = int(bits[p:p + n], 2) if n else 0
        p += n
        return v if n == 0 or v >> (n - 1) else v - (1 << n) + 1

    try:
        for mcu in range(across * down):
            if mcu == 0 or restart and mcu % restart == 0:
                part += 1
                bits, p, pred = "".join(format(x, "08b") for x in intervals[part]), 0, {}
            for (cid, td, ta), h, v in units:
                for block in range(h * v):
                    diff = value(symbol(huff[0, td]))
                    pred[cid] = pred.get(cid, 0) + diff
                    k = 1
                    while k < 64:  # the AC coefficients are skipped
                        rs = symbol(huff[1, ta])
                        if rs & 15 == 0 and rs >> 4 != 15:
                            break
                        k += (rs >> 4) + 1
                        p += rs & 15
                    if cid == first:
                        y, x = mcu // across * v + block // h, mcu % across * h + block % h
                        grid[y][x] = pred[cid] * quant.get(comps[cid][2], 1) / 8 + 128
    except (ValueError, KeyError, IndexError):
        return None
    rows, cols = -(-height // 8), -(-width // 8)
    return [row[:cols] for row in grid[:rows]]


def thumbnail(grey):
    """16x16 area means of a grey picture (rows of levels), as bytes: what B.thumb makes of the library's pictures."""
    gh, gw, out = len(grey), len(grey[0]), []
    for ty in range(16):
        y0, y1 = ty * gh / 16, (ty + 1) * gh / 16
        for tx in range(16):
            x0, x1, s = tx * gw / 16, (tx + 1) * gw / 16, 0.0
            for y in range(int(y0), math.ceil(y1)):
                wy = min(y + 1, y1) - max(y, y0)
                for x in range(int(x0), math.ceil(x1)):
                    s += grey[y][x] * wy * (min(x + 1, x1) - max(x, x0))
            out.append(s / ((x1 - x0) * (y1 - y0)))
    return out


def views(grey):
    """The thumbnails of the picture and of its parts a little smaller (97% and 94% of it, at its middle, sides and
    corners): a cover held up lies a little inside the camera's view, not always in its middle."""
    gh, gw, out = len(grey), len(grey[0]), [thumbnail(grey)]
    for part in (0.97, 0.94):
        h, w = round(gh * part), round(gw * part)
        for i in range(9):
            y, x = (gh - h) * (i // 3) // 2, (gw - w) * (i % 3) // 2
            out.append(thumbnail([row[x:x + w] for row in grey[y:y + h]]))
    return out


def likeness(a, b):
    """Correlation of two thumbnails, from -1 to 1 (0 where either has no contrast)."""
    ma, mb = sum(a) / len(a), sum(b) / len(b)
    da, db = [x - ma for x in a], [x - mb for x in b]
    norm = math.sqrt(sum(x * x for x in da) * sum(x * x for x in db))
    return sum(x * y for x, y in zip(da, db)) / norm if norm else 0.0


def turned(t, trans, flip):
    """The thumbnail as the app's fillImage turns a picture: a quarter clockwise when trans, then flipped
    by flip (0 none, 1 left-right, 2 top-bottom, -1 both)."""
    g = [t[y * 16:y * 16 + 16] for y in range(16)]
    if trans:
        g = [[g[15 - x][y] for x in range(16)] for y in range(16)]
    return [g[15 - y if flip in (2, -1) else y][15 - x if flip in (1, -1) else x] for y in range(16) for x in range(16)]


LIKE = 0.8  # the least likeness of a recognised picture


def cover_search(req):
    body = req.json()
    if not isinstance(body, dict):
        body = req.params()
    token = req.headers.get("u_token") or ""
    check = "1" if B.S.token(token) else "0"
    raw = (body.get("image") or body.get("img") or "").split(",")[-1]
    try:
        grey = jpeg_grey(base64.b64decode(raw)) if raw else None
    except ValueError:
        grey = None
    seen = views(grey) if grey else None
    # the library's covers, or with a book name the pages of that book, with their thumbnails
    book = next((b for b in CAT["books"] if b["name"] == body.get("bookname")), None)
    known = [(name, list(B.thumb(seed))) for name, seed in
             ([(B.page_name(book, p["page"]), "%d-%d" % (book["bookid"], p["page"])) for p in B.book_pages(book)] if book
              else [(b["name"], b["bookid"]) for b in CAT["books"]])]

    def hits(ts):
        found = [(max(likeness(t, k) for t in ts), name) for name, k in known]
        return [{"info": name, "score": round(100 * like, 1)} for like, name in sorted(found, reverse=True) if like >= LIKE]

    if req.path.rstrip("/").endswith("search_all_direction"):
        # page straightening: the turn of the picture (as the app's flags name it) that makes it look most like one
        best = max(((hits([turned(t, trans, flip) for t in seen]), trans, flip) for trans in (0, 1) for flip in (0, 1, 2, -1)),
                   key=lambda h: h[0][0]["score"] if h[0] else 0) if seen else ([], 0, 0)
        return reply(body={"check_token_result": check, "results": best[0], "flipflag": best[2], "transflag": best[1]})
    found = hits(seen) if seen else []
    return reply(body={"check_token_result": check, "results": found, "score": found[0]["score"] if found else 0,
                       "result": "ok" if found else "nomatch", "errmsg": "", "uploadtime": 0, "searchtime": 0})


def oauth_token(req):
    p = req.params()
    owner = None
    if p.get("username"):
        u = B.user_by("parent", p["username"])
        if u is None or u["password"] != B.hpw(p.get("password")):
            return reply(401, {"error": "invalid_grant", "error_description": "bad username or password"})
        owner = u["userid"]
    else:
        auth = req.headers.get("Authorization") or ""
        t = B.S.token(req.headers.get("u_token") or (auth[7:] if auth.startswith("Bearer ") else ""), "robot")
        owner = t["owner"] if t else None
    ttl = 2 * 3600
    return reply(body={"access_token": B.S.issue("access", owner, ttl), "token_type": "bearer",
                       "refresh_token": B.S.issue("access-refresh", owner), "expires_in": str(ttl), "scope": "read"})


# ---------------------------------------------------------------- the audio platform (/jaltalor/)
# Envelope {"code":10000,"msg":..,"result":..}; the catalogue comes from catalogue.json, the audio
# files are made at start; subscriptions, play history and baby profiles are kept per owner (a
# logged-in user "u<uid>" or a device "d<deviceId>"), found from the accessToken parameter.

JAL = {}
PAGE = 20


def jal(*paths):
    def deco(fn):
        for p in paths:
            JAL[p] = fn
        return fn
    return deco


def ok(result=None):
    return {"code": 10000, "msg": "success", "result": result}


def refused(msg, code=20001):
    return {"code": code, "msg": msg, "result": None}


def J():
    return B.S.d["jal"]


def owner_of(p):
    t = B.S.token(p.get("accessToken") or p.get("access_token"), "jal-user", "jal-device")
    return t["owner"] if t else None


def albums():
    return CAT["audio"]["albums"]


def img(req, kind, ident):
    return "%s/files/img/%s-%s.png" % (req.base, kind, ident)


def plays(tid):
    return J().setdefault("plays", {}).get(str(tid), 0)


def j_album(req, a, **extra):
    cover = img(req, "album", a["id"])
    cat = B.album_category(a) or {}
    return dict(id=a["id"], album_title=a["title"], album_intro=a["intro"], album_rich_intro=a["intro"],
                cover_url=cover, cover_url_large=cover, cover_url_middle=cover, cover_url_small=cover,
                include_track_count=len(a["tracks"]), play_count=sum(plays(t["id"]) for t in a["tracks"]),
                is_paid=False, is_finished=1, updated_at=0, category_id=cat.get("id", 0),
                album_tags=",".join(a["tags"]), free_track_ids=",".join(str(t["id"]) for t in a["tracks"]),
                announcer={"id": a["id"], "nickname": a["announcer"], "avatar_url": cover}) | extra


def j_track(req, a, t):
    url = "%s/files/audio/track-%d.wav" % (req.base, t["id"])
    size = os.path.getsize(os.path.join(B.DATA, "media", "audio/track-%d.wav" % t["id"]))
    cover = img(req, "album", a["id"])
    play = {"size": size, "url": url}
    return dict(id=t["id"], track_title=t["title"], cover_url_small=cover, cover_url_middle=cover,
                cover_url_large=cover, duration=t["seconds"], play_count=plays(t["id"]), play_url_32=url,
                play_url_64=url, play_url_64_m4a=url, download_size=size, source=1, updated_at=0,
                announcer={"id": a["id"], "nickname": a["announcer"], "avatar_url": cover},
                subordinated_album={"id": a["id"], "album_title": a["title"], "cover_url_large": cover},
                authorized=True, category_id=(B.album_category(a) or {}).get("id", 0),
                play_info={k: play for k in ("play_64_m4a", "play_24_m4a", "play_64", "play_32", "download_url")})


def track(tid):
    for a in albums():
        for t in a["tracks"]:
            if str(t["id"]) == str(tid):
                return a, t
    return None, None


def paged(items, p, size_key="count", page_key="page"):
    size = as_int(p.get(size_key)) or PAGE
    no = max(as_int(p.get(page_key)) or 1, 1)
    return items[(no - 1) * size:no * size], dict(total_count=len(items), total_page=(len(items) + size - 1) // size,
                                                 current_page=no)


# -- accounts and tokens

def j_tokens(owner, uid=None):
    ttl = 2 * 3600
    return dict(access_token=B.S.issue("jal-user" if uid else "jal-device", owner, ttl),
                # the app keeps a login for 30 days from its login time (AccessToken.isExpired)
                refresh_token=B.S.issue("jal-refresh", owner, 30 * DAY), expires_in=ttl, uid=uid)


def j_user(key, nickname):
    users = J().setdefault("users", {})
    if key not in users:
        users[key] = {"uid": B.S.next("jaluser", 60001), "nickname": nickname}
    return users[key]


@jal("api/xm/user/getLoginVerifyCode.do")
def j_sendcode(req, p):
    if not p.get("phone"):
        return {"ret": 0, "msg": "手机号不能为空"}
    B.S.send_code(p["phone"])
    return {"ret": 1, "msg": "验证码已发送", "checkUUID": p.get("checkUUID") or secrets.token_hex(8), "checkCodeUrl": ""}


@jal("api/xm/user/login.do", "api/xm/user/fastLogin.do")
def j_login(req, p):
    body = req.json() or {}
    phone = str(body.get("phone") or body.get("mobile") or body.get("account") or "")
    code = str(body.get("code") or body.get("smsCode") or body.get("verifyCode") or body.get("password") or "")
    if not phone or code not in B.S.sent_codes(phone):
        return {"ret": 0, "msg": "验证码错误"}
    u = j_user("phone:" + phone, phone[-4:])
    t = j_tokens("u%d" % u["uid"], u["uid"])
    # the app keeps "______" + info.uid as its refresh token and hands info.uid back as the token
    return {"ret": 1, "msg": "登录成功", "info": {"token": t["refresh_token"], "uid": t["refresh_token"]},
            "accessToken": {"access_token": t["access_token"], "uid": str(u["uid"]), "scope": "user",
                            "expires_in": t["expires_in"]}}


@jal("api/xm/user/getAccessToken")
def j_refresh_xm(req, p):
    body = req.json() or {}
    t = B.S.token(str(body.get("token") or ""), "jal-refresh")
    if not t or t["owner"] != "u%s" % body.get("uid"):
        return {"ret": 0, "msg": "token 无效"}
    n = j_tokens(t["owner"], as_int(body.get("uid")))
    return {"ret": 1, "accessToken": {"access_token": n["access_token"], "expires_in": n["expires_in"]}}


@jal("api/fmxos/oAuth2/oauth2SsecureAccessToken", "api/fmxos/oAuth2/oauth2RefreshToken")
def j_device_token(req, p):
    if p.get("refreshToken") is not None:
        t = B.S.token(p["refreshToken"], "jal-refresh")
        if not t:
            return refused("refreshToken 无效")
        owner = t["owner"]
    elif p.get("deviceId"):
        owner = "d" + p["deviceId"]
    else:
        return refused("deviceId 不能为空")
    n = j_tokens(owner, as_int(owner[1:]) if owner.startswith("u") else None)
    # two client generations read this reply: result.data.{accessToken,refreshToken,expiresIn}
    # and result.result.{token,expiresIn}; both carry the same token
    return ok({"data": {"accessToken": n["access_token"], "refreshToken": n["refresh_token"],
                        "expiresIn": n["expires_in"]},
               "result": {"token": n["access_token"], "expiresIn": n["expires_in"]},
               "json": {"access_token": n["access_token"], "refresh_token": n["refresh_token"],
                        "expires_in": n["expires_in"]}})


@jal("api/fmxos/oAuth2/getState")
def j_state(req, p):
    return ok({"state": secrets.token_hex(8)})


@jal("api/fmxos/openPay/oauth2ExchangeAccessToken")
def j_exchange(req, p):
    if not p.get("thirdUid"):
        return refused("thirdUid 不能为空")
    u = j_user("third:" + p["thirdUid"], p["thirdUid"])
    n = j_tokens("u%d" % u["uid"], u["uid"])
    return ok({"json": {"access_token": n["access_token"], "expires_in": n["expires_in"]}})


@jal("api/jaltalor/openPay/thirdUidBind", "api/jaltalor/openPay/thirdUidUnbind")
def j_bind(req, p):
    owner = owner_of(p)
    if owner is None:
        return refused("accessToken 无效", 401)
    binds = J().setdefault("binds", {})
    if req.path.endswith("Unbind"):
        binds.pop(owner, None)
    else:
        binds[owner] = p.get("bindUid")
    return ok({})


@jal("api/jaltalor/profile/profileUserInfo")
def j_profile(req, p):
    owner = owner_of(p)
    if owner is None or not owner.startswith("u"):
        return refused("用户未登录", 401)
    for u in J().get("users", {}).values():
        if "u%d" % u["uid"] == owner:
            return ok({"json": {"uid": u["uid"], "id": u["uid"], "userId": u["uid"], "nickname": u["nickname"]}})
    return refused("用户不存在")


BABY = ("babyName", "babySex", "babyBirth", "babyImgUrl", "babyParent", "babyLocation")


@jal("api/xmlyBaby/insert", "api/xmlyBaby/update", "api/xmlyBaby/get")
def j_baby(req, p):
    babies = J().setdefault("babies", {})
    if req.path.endswith("/get"):
        found = [b for b in babies.values() if b.get("xmlyUserId") == p.get("xmlyUserId")]
        return ok({"entity": found[0] if found else None})
    if req.path.endswith("/insert"):
        bid = B.S.next("jalbaby")
        b = babies[str(bid)] = {"identityId": bid, "xmlyUserId": p.get("xmlyUserId")}
    else:
        b = babies.get(str(p.get("identityId")))
        if b is None:
            return refused("宝宝信息不存在")
    b.update({k: p[k] for k in BABY if k in p})
    b["ageTag"] = ""
    return ok({"entity": b})


@jal("api/upload/image")
def j_upload(req, p):
    f = [v for v in req.form.values() if isinstance(v, tuple)]
    if not f:
        return refused("没有文件")
    ext = os.path.splitext(f[0][0])[1] or ".jpg"
    rel = "jaltalor/%s%s" % (secrets.token_hex(8), ext)
    save_upload(rel, f[0][1])
    return ok({"relativeDiskPath": rel})


# -- subscriptions and play history

def subs(owner):
    return J().setdefault("subs", {}).setdefault(owner, {})


@jal("api/jaltalor/deviceBaseData/albums")
def j_is_subscribed(req, p):
    owner = owner_of(p) or ("u%s" % p["uid"] if p.get("uid") else None)
    have = subs(owner) if owner else {}
    return ok({"json": {i: {"is_subscribe": i in have} for i in (p.get("ids") or "").split(",") if i}})


@jal("api/jaltalor/profile/subscribeAddOrDelete")
def j_subscribe(req, p):
    owner = owner_of(p)
    if owner is None:
        return refused("accessToken 无效", 401)
    aid = str(p.get("albumId") or "")
    if B.album(aid) is None:
        return ok({"json": {"code": 1, "msg": "专辑不存在"}})
    if as_int(p.get("operationType")) == 1:
        subs(owner)[aid] = now_ms()
    else:
        subs(owner).pop(aid, None)
    return ok({"json": {"code": 0}})


@jal("api/jaltalor/profile/subscribeGetAlbumsByUid")
def j_subscribed(req, p):
    owner = owner_of(p)
    if owner is None:
        return refused("accessToken 无效", 401)
    before = as_int(p.get("updatedAt"))
    items = sorted(((t, a) for a, t in subs(owner).items() if not before or t < before), reverse=True)
    part = items[:as_int(p.get("offset")) or PAGE]
    return ok({"json": {"total_count": len(subs(owner)),
                        "subscribe_albums": [j_album(req, B.album(a), updated_at=t, last_uptrack=dict(
                            track_title=B.album(a)["tracks"][-1]["title"], updated_at=t)) for t, a in part]}})


def history(owner):
    return J().setdefault("history", {}).setdefault(owner, {})


def records(p):
    try:
        value = json.loads(p.get("playHistoryRecords") or p.get("trackRecords") or "[]")
    except ValueError:
        return []
    return [r for r in value if isinstance(r, dict)] if isinstance(value, list) else []


@jal("api/jaltalor/profile/playHistoryBatchUpload", "api/jaltalor/profile/playHistoryBatchDelete")
def j_history_put(req, p):
    owner = owner_of(p)
    if owner is None:
        return refused("accessToken 无效", 401)
    h = history(owner)
    for r in records(p):
        if req.path.endswith("Delete"):
            h.pop(str(r.get("album_id")), None)
        else:
            h[str(r.get("album_id"))] = r
    return ok({})


@jal("api/jaltalor/profile/playHistoryGetByUid")
def j_history_raw(req, p):
    owner = owner_of(p)
    if owner is None:
        return refused("accessToken 无效", 401)
    return ok({"json": sorted(history(owner).values(), key=lambda r: -as_int(r.get("play_end_at")))})


@jal("api/jaltalor/deviceBaseData/getPlayHistoryAlbumsByUid")
def j_history(req, p):
    owner = owner_of(p)
    if owner is None:
        return refused("accessToken 无效", 401)
    items = []
    for r in sorted(history(owner).values(), key=lambda r: -as_int(r.get("play_end_at"))):
        a, t = track(r.get("track_id"))
        if a is None:  # categoryId is not a filter: the recent-play page sends its page number (1) there
            continue
        items.append({"track": {"id": t["id"], "title": t["title"], "duration": t["seconds"]},
                      "album": {"id": a["id"], "title": a["title"], "cover": {"large": {"url": img(req, "album", a["id"])}}},
                      "played_secs": as_int(r.get("break_second")), "ended_at": as_int(r.get("play_end_at"))})
    return ok({"json": {"items": items}})


@jal("api/jaltalor/baseData/tracksGetLastPlayTracks")
def j_last_tracks(req, p):
    a = B.album(p.get("albumId"))
    if a is None:
        return refused("专辑不存在")
    ids = [str(t["id"]) for t in a["tracks"]]
    start = ids.index(str(p.get("trackId"))) if str(p.get("trackId")) in ids else 0
    return ok({"json": {"tracks": [j_track(req, a, t) for t in a["tracks"][start:]]}})


@jal("api/jaltalor/profile/trackBatchRecords")
def j_track_records(req, p):
    counts = J().setdefault("plays", {})
    for r in records(p):
        counts[str(r.get("track_id"))] = counts.get(str(r.get("track_id")), 0) + 1
    return ok({})


@jal("api/app/recordBannerClick", "api/app/recordCardClick", "api/app/recordNavigationClick",
     "statisticsSystem/api/content/recordPageRemainTime")
def j_stat(req, p):
    J().setdefault("stats", []).append(dict(p, path=req.path, time=now_ms()))
    return ok({})


# -- the catalogue

@jal("api/sdk/validate")
def j_validate(req, p):
    return refused("应用未获授权", 0)  # the SDK's licence check: a stand-in licence server always refuses


def model_list(c):
    """The channel page's sections that the catalogue fills, "|"-joined (TemporaryProperty.ModelSet:
    1 avatar, 2 search, 3 navigation, 5 user header, 6 banner, 7 cards, 8 guess-like, 11 category tags);
    not 4 (no knowledge card), 9 (follow: industry 16 only) or 10 (the channel links no category)."""
    ids = [1, 2, 5, 8, 11] + [n for n, key in ((3, "navigations"), (6, "banners"), (7, "subjects")) if c[key]]
    return "|".join(str(n) for n in sorted(ids))


@jal("api/app/getChannelList")
def j_channels(req, p):
    keys = ("id", "name", "isMain", "themeSelectedColor", "backgroundColor", "fontColor")
    main = [c for c in CAT["audio"]["channels"] if c["isMain"]][0]
    return ok({"list": [dict({k: c[k] for k in keys}, appId="", isDisplay=1, language="zh", navigationStyle="1",
                             informationCardSort=0, linkAlbumCategoryId="", linkAlbumCategoryTag="",
                             linkAlbumCategoryCalcDimension=0, linkAlbumCategoryTitle="", showModelList=model_list(c))
                        for c in CAT["audio"]["channels"]],
               "industryId": CAT["audio"]["industryId"], "showXmlyCategory": 1, "linkHotWordsCategoryId": "",
               "showModelList": model_list(main), "isGeneralizeApp": 0, "payType": "0"})


ALBUM = 2  # a channel item's subjectType for an album (DynamicPlayHelper: 1 is one audio)
TILE = {"category": 4, "subject": 3585, "guide": 3329}  # a navigation tile's linkType (ChannelFragment2.showChannelInfo)
CARD = {"paid": 23, "lists": 28}  # a card's jumpType for a paid album (its buy page) and a listen list (showChannelInfo)


def channel(cid):
    for c in CAT["audio"]["channels"]:
        if c["id"] == str(cid):
            return c
    return None


@jal("api/app/getChannelTop")
def j_channel_top(req, p):
    c = channel(p.get("id"))
    if c is None:
        return refused("频道不存在")
    # DynamicPlayHelper: linkType 2 with subjectType 1 plays one audio, any other subjectType opens the
    # album linkOriginId (card 257); any other linkType is ChannelFragment2's card type itself, opening
    # value: 4 a category's page (SubjectLoadingFragment), 3585 a subject's audios (SubjectAudioFragment);
    # 3329 the baby guide (BabyGuideProfileActivity), whose tile is named in the catalogue and has no picture
    link = dict(linkType=2, subjectType=ALBUM, linkSupplierId="", linkOriginId="")
    cats = {k["id"]: k for k in CAT["audio"]["categories"]}
    tiles = [(kind, k) for n in c["navigations"] for kind, k in n.items()]
    return ok({"bannerList": [dict(link, id=str(a), imgPath=img(req, "album", a), value=str(a), linkOriginId=str(a))
                              for a in c["banners"]],
               "navigationList": [dict(link, id=kind, name=k, imgPath="", linkType=TILE[kind], value="") if kind == "guide"
                                  else dict(link, id=str(k), name=cats[k]["name"], imgPath=img(req, "category", k),
                                            linkType=TILE[kind], value=str(k)) for kind, k in tiles],
               "knowledgeCard": None})


@jal("api/app/getChannelCardPage")
def j_channel_cards(req, p):
    c = channel(p.get("id"))
    if c is None:
        return refused("频道不存在")
    out = []
    for s in c["subjects"]:
        cards = []
        for aid in s["albums"]:
            a = B.album(aid)
            cards.append(dict(id=str(aid), iconPath=img(req, "album", aid), title=a["title"], description=a["intro"],
                              leftBottomTitle=str(sum(plays(t["id"]) for t in a["tracks"])),
                              rightBottomTitle=str(len(a["tracks"])),  # the card shows it as "N集"
                              jumpType=2, jumpValue=str(aid), subjectType=ALBUM, linkSupplierId="", linkOriginId=str(aid)))
        for key, jump in CARD.items():
            for ident in s.get(key, []):
                k = paid_album(ident) if key == "paid" else column(ident)
                cover = k["id"] if key == "paid" else track(k["tracks"][0])[0]["id"]
                cards.append(dict(id=str(ident), iconPath=img(req, "album", cover), title=k["title"], description=k["intro"],
                                  leftBottomTitle="0", rightBottomTitle=str(len(k["tracks"])), jumpType=jump,
                                  jumpValue=str(ident), subjectType=ALBUM, linkSupplierId="", linkOriginId=str(ident)))
        out.append(dict(id=s["id"], title=s["title"], titleIconPath="", moreTitle="", moreTitleIconPath="",
                        moreJumpType=0, moreJumpValue="", subjectType=1, styleSign=s["styleSign"],
                        linkSupplierId="", linkOriginId="", cardDatas=cards))
    part, info = paged(out, p, "pageSize", "pageNo")
    return ok({"page": {"list": part}})


def entity(req, k):
    """A category as an audio-platform 'subject' (AlbumEntity): its albums and their tracks."""
    items = [B.album(a) for a in k["albums"]]
    return dict(id=str(k["id"]), name=k["name"], subheading="", imgUrl=img(req, "category", k["id"]), description="",
                type=1, styleId=1, playCount=str(sum(plays(t["id"]) for a in items for t in a["tracks"])), authorName="",
                albums=[dict(originId=str(a["id"]), id=str(a["id"]), name=a["title"], imgUrl=img(req, "album", a["id"]),
                             description=a["intro"], audioCount=len(a["tracks"]),
                             playsCount=sum(plays(t["id"]) for t in a["tracks"]), originSupplierId="") for a in items],
                audios=[audio_summary(req, a, t) for a in items for t in a["tracks"]], payAlbums=[],
                tags=[{"name": n} for n in sorted({n for a in items for n in a["tags"]})])


def audio_summary(req, a, t):
    return dict(originId=str(t["id"]), id=str(t["id"]), name=t["title"], imgUrl=img(req, "album", a["id"]),
                audioUrl="%s/files/audio/track-%d.wav" % (req.base, t["id"]), artist=a["announcer"],
                duration=t["seconds"], playsCount=plays(t["id"]), description="",
                originCategoryId=str((B.album_category(a) or {}).get("id", "")), originAlbumOriginId=str(a["id"]))


def category(cid):
    for k in CAT["audio"]["categories"]:
        if str(k["id"]) == str(cid).replace("cat-", ""):
            return k
    return None


@jal("api/resource/getSubjectsByTag")
def j_subjects_by_tag(req, p):
    tags = [t for t in (p.get("tags") or "").split(",") if t]
    found = [entity(req, k) for k in CAT["audio"]["categories"]
             if not tags or any(t in B.album(a)["tags"] for a in k["albums"] for t in tags)]
    part, info = paged(found, p, "pageSize", "pageNo")
    return ok({"page": {"list": part}})


@jal("api/resource/getSubject")
def j_subject(req, p):
    k = category(p.get("id"))
    return ok({"entity": entity(req, k)}) if k else refused("专题不存在")


@jal("api/resource/getAllSubjectCategory")
def j_subject_categories(req, p):
    return ok({"categorys": [dict(id=str(k["id"]), name=k["name"], imgPath=img(req, "category", k["id"]),
                                  apiSubjects=[{"id": str(k["id"]), "name": k["name"]}])
                             for k in CAT["audio"]["categories"]]})


@jal("api/resource/getSubjectCategory")
def j_subject_category(req, p):
    k = category(p.get("categoryId"))
    items = [dict(id=str(k["id"]), name=k["name"], type=1, styleId=1)] if k else []
    part, info = paged(items, p, "pageSize", "pageNo")
    return ok({"page": {"pageNo": info["current_page"], "totalPage": info["total_page"], "list": part}})


@jal("api/resource/getAudio")
def j_audio(req, p):
    a, t = track(p.get("originId"))
    return ok({"audio": audio_summary(req, a, t)}) if a else refused("音频不存在")


@jal("api/resource/getAlbumAudioList")
def j_album_audio(req, p):
    a = B.album(p.get("id"))
    if a is None:
        return refused("专辑不存在")
    part, info = paged(a["tracks"], p, "pageSize", "pageNo")
    return ok({"content": {"album": {"identityId": a["id"], "name": a["title"], "imgUrl": img(req, "album", a["id"]),
                                     "description": a["intro"], "tags": ",".join(a["tags"]),
                                     "announcerName": a["announcer"]},
                           "page": {"pageNo": info["current_page"], "count": info["total_count"],
                                    "totalPage": info["total_page"],
                                    "list": [dict(audio_summary(req, a, t), identityId=t["id"]) for t in part]}}})


@jal("api/resource/getAlbumListByCategoryId")
def j_albums_by_category(req, p):
    k = category(p.get("originCategoryId"))
    items = [B.album(a) for a in (k["albums"] if k else [])]
    part, info = paged(items, p, "pageSize", "pageNo")
    return ok({"page": {"pageNo": info["current_page"], "totalPage": info["total_page"],
                        "list": [dict(originId=str(a["id"]), name=a["title"], imgUrl=img(req, "album", a["id"]),
                                      description=a["intro"], audioCount=len(a["tracks"]),
                                      playsCount=sum(plays(t["id"]) for t in a["tracks"])) for a in part]}})


@jal("api/jaltalor/baseData/albumsBrowse")
def j_album_browse(req, p):
    a = B.album(p.get("albumId"))
    if a is None:
        return refused("专辑不存在")
    tracks = a["tracks"][::-1] if p.get("sort") == "desc" else a["tracks"]
    part, info = paged(tracks, p)
    cover = img(req, "album", a["id"])
    return ok({"json": dict(info, album_intro=a["intro"], album_title=a["title"], artist=a["announcer"],
                            album_id=a["id"], play_count=sum(plays(t["id"]) for t in a["tracks"]), cover_url=cover,
                            cover_url_large=cover, cover_url_middle=cover, cover_url_small=cover,
                            tracks=[j_track(req, a, t) for t in part])})


@jal("api/jaltalor/baseData/albumsGetBatch")
def j_album_batch(req, p):
    ids = (p.get("albumIds") or p.get("ids") or "").split(",")
    return ok({"json": [j_album(req, B.album(i)) for i in ids if B.album(i)]})


@jal("api/jaltalor/baseData/categoriesList")
def j_categories(req, p):
    return ok({"json": [{"id": k["id"], "category_name": k["name"], "cover_url_large": img(req, "category", k["id"])}
                        for k in CAT["audio"]["categories"]]})


@jal("api/jaltalor/baseData/metadataList")
def j_metadata(req, p):
    k = category(p.get("categoryId"))
    tags = sorted({t for a in (k["albums"] if k else [x["id"] for x in albums()]) for t in B.album(a)["tags"]})
    return ok({"json": [{"kind": "tag", "display_name": "标签", "attributes": [
        {"attr_key": i + 1, "attr_value": t, "display_name": t, "child_metadatas": []} for i, t in enumerate(tags)]}]})


@jal("api/jaltalor/baseData/metadataAlbums", "api/fmxos/baseData/v2AlbumsList")
def j_albums_list(req, p):
    k = category(p.get("categoryId")) if as_int(p.get("categoryId")) else None
    items = [B.album(a) for a in k["albums"]] if k else list(albums())
    # metadataAttributes is "key:value;key:value;" (MetadataAlbumPresenter); tagName one tag
    wanted = [w.split(":")[-1] for w in re.split("[,;]", p.get("metadataAttributes") or p.get("tagName") or "") if w]
    items = [a for a in items if all(w in a["tags"] for w in wanted)]
    part, info = paged(items, p)
    return ok({"json": dict(info, albums=[j_album(req, a) for a in part])})


@jal("api/fmxos/baseData/v2AlbumsGuessLike")
def j_guess(req, p):
    return ok({"json": [j_album(req, a) for a in albums()[:as_int(p.get("likeCount")) or PAGE]]})


def column(cid):
    for k in CAT["audio"]["lists"]:
        if str(k["id"]) == str(cid):
            return k
    return None


@jal("api/fmxos/baseData/v2ColumnsBrowse")
def j_column(req, p):
    k = column(p.get("id"))
    if k is None:
        return refused("专栏不存在")
    part, info = paged([track(t) for t in k["tracks"]], p)
    return ok({"json": dict(info, items=[dict(j_track(req, a, t), kind="track") for a, t in part])})


@jal("api/fmxos/baseData/v2ColumnsGetBatch")
def j_columns(req, p):
    found = [column(i) for i in (p.get("ids") or "").split(",") if column(i)]
    if not found:
        return refused("专栏不存在")
    return ok({"json": {"columns": [dict(id=k["id"], title=k["title"], sub_title="", intro=k["intro"],
                                         **{"cover_url_" + n: img(req, "album", track(k["tracks"][0])[0]["id"])
                                            for n in ("large", "middle", "small")}) for k in found]}})


@jal("api/jaltalor/deviceBaseData/categoryHotWords")
def j_hotwords(req, p):
    words = CAT["audio"]["hotwords"]
    # the client sends the page number (from 1) as offset
    offset, limit = as_int(p.get("offset")), as_int(p.get("limit")) or len(words)
    start = max(offset - 1, 0) * limit
    return ok({"json": {"total": len(words), "offset": offset, "limit": limit,
                        "items": [{"hot_word": w} for w in words[start:start + limit]]}})


@jal("api/jaltalor/baseData/searchAlbums", "api/jaltalor/baseData/searchTracks")
def j_search(req, p):
    q = unquote(p.get("q") or "").lower()
    if req.path.endswith("searchAlbums"):
        part, info = paged([a for a in albums() if q in a["title"].lower() or q in a["intro"].lower()], p)
        return ok({"json": dict(info, albums=[j_album(req, a) for a in part])})
    part, info = paged([(a, t) for a in albums() for t in a["tracks"] if q in t["title"].lower()], p)
    return ok({"json": dict(info, tracks=[j_track(req, a, t) for a, t in part])})


@jal("jaltalor_sdk/tracks/get_batch")
def j_play_urls(req, p):
    out = []
    for i in (p.get("ids") or "").split(","):
        a, t = track(i)
        if a:
            url = "%s/files/audio/track-%d.wav" % (req.base, t["id"])
            out.append({"id": str(t["id"]), "play_url_64": url, "play_url_64_m4a": url})
    return ok({"json": out})


# paid content: the catalogue's paid albums are listed with their prices, but nothing can be bought
# (billing answers unpaid), so none is ever bought and their tracks stay locked

def paid_album(aid):
    for a in CAT["audio"]["paid"]:
        if str(a["id"]) == str(aid):
            return a
    return None


def j_paid_album(req, a):
    # price_type 2: the whole album (ConfirmPayFragment orders it by its id); no track is free to try
    return j_album(req, a, is_paid=True, free_track_ids="", price_type_infos=[
        {"price_type": 2, "price": a["price"], "discounted_price": a["discounted_price"], "price_unit": a["price_unit"]}])


@jal("api/jaltalor/openPay/openPayBatchGetPaidAlbums")
def j_paid_batch(req, p):
    return ok({"json": [j_paid_album(req, paid_album(i)) for i in (p.get("ids") or "").split(",") if paid_album(i)]})


@jal("jaltalor_sdk/open_pay/batch_get_paid_tracks", "api/jaltalor/openPay/openPayBatchGetPaidTracks",
     "api/jaltalor/openPay/openPayGetBoughtAlbums")
def j_paid_none(req, p):
    return ok({"json": []})


@jal("api/jaltalor/openPay/openPayBrowsePaidAlbumTracks")
def j_paid_tracks(req, p):
    a = paid_album(p.get("albumId"))
    if a is None:
        return refused("专辑不存在")
    tracks = a["tracks"][::-1] if p.get("sort") == "desc" else a["tracks"]
    part, info = paged(tracks, p)
    cover = img(req, "album", a["id"])
    return ok({"json": dict(info, paid_tracks=[
        dict(id=t["id"], track_title=t["title"], cover_url_small=cover, cover_url_middle=cover, cover_url_large=cover,
             duration=t["seconds"], play_count=0, updated_at=0, authorized=False, is_free=False,
             announcer={"id": a["id"], "nickname": a["announcer"], "avatar_url": cover},
             subordinated_album={"id": a["id"], "album_title": a["title"], "cover_url_large": cover}) for t in part])})


@jal("api/jaltalor/openPay/openPayPaidAlbumsByTag")
def j_paid_albums(req, p):
    found = [a for a in CAT["audio"]["paid"] if not p.get("tagName") or p["tagName"] in a["tags"]]
    part, info = paged(found, p)
    return ok({"json": dict(info, paid_albums=[j_paid_album(req, a) for a in part])})


@jal("api/jaltalor/openPayOrder/openPayBatchGetPlayInfo")
def j_paid_play(req, p):
    return ok([])


@jal("api/jaltalor/openPay/openPayAlbumBoughtStatus")
def j_bought(req, p):
    return ok({"json": [{"has_bought": False} for i in (p.get("ids") or "").split(",") if i]})


@jal("api/jaltalor/openPayOrder/openPayAllPaidAlbums", "api/jaltalor/openPayOrder/getOrderInfo",
     "api/jaltalor/business/payorder", "api/jaltalor/openPayOrder/openPayGetPriceInfo",
     "api/jaltalor/business/getItemId", "api/jaltalor/business/placeorder/v2")
def j_pay(req, p):
    return refused("暂不支持购买")


def audio_platform(req, rest):
    fn = JAL.get(rest)
    if fn is None:
        return reply(404, refused("no such path", 404))
    return reply(body=fn(req, req.params()))


# ---------------------------------------------------------------- routing

ROBOT_ROOTS = ("/platform/", "/lannezo/", "/readerapp/")


def route(req):
    path = req.path
    if path.startswith("/files/"):
        return serve_file(req, path[len("/files/"):])
    if path == "/" and req.method == "POST":
        return qiniu_upload(req)
    if path == "/lannezo/log":  # SystemManager.uploadCheckLog: form field params = LogUploadAction JSON
        raw = req.params().get("params") or req.body.decode("utf-8", "replace")
        try:
            entry = json.loads(raw)
        except ValueError:
            entry = raw
        B.S.d["logs"].append({"time": now_ms(), "log": entry})
        return reply(body={"code": "0000", "desc": "成功", "result": None})
    for root in ROBOT_ROOTS:
        if path.startswith(root):
            module = path[len(root):].strip("/").split("/")[0]
            body = req.json()
            if body is None and "params" in req.form:
                try:
                    body = json.loads(req.form["params"])
                except ValueError:
                    body = None
            return reply(body=B.robot_call(req.base, module, req.query.get("action"), body))
    if path.startswith("/jaltalor/"):
        return audio_platform(req, path[len("/jaltalor/"):])
    if path.startswith("/statisticsSystem/"):
        return audio_platform(req, path[1:])
    if path.startswith("/bandubao/"):
        return bandubao(req, path[len("/bandubao/"):].rstrip("/"))
    if path.rstrip("/") in ("/search", "/search_all_direction") and req.method == "POST":
        return cover_search(req)
    if path.rstrip("/") == "/o/oauth/token":
        return oauth_token(req)
    if path == "/standin/sms":  # the SMS outbox: the verify codes "sent" to a phone
        return reply(body=B.S.d["sms"].get(req.query.get("mobile") or "", []))
    if path == "/" and req.method == "GET":
        return reply(body="standin server: see stubs/server/README.md\n", ctype="text/plain; charset=utf-8")
    raise HttpError(404, {"code": 404, "message": "no such path"})


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "standin"

    def do_GET(self):
        self.answer("GET")

    def do_POST(self):
        self.answer("POST")

    def do_HEAD(self):
        self.answer("HEAD")

    def answer(self, method):
        try:
            req = Req(self, method)
            with B.S.lock:
                try:
                    status, body, ctype, headers = route(req)
                except HttpError as e:
                    status, body, ctype, headers = reply(e.status, e.body)
                B.S.save()
        except Exception:  # a fault of the stand-in itself: report it and keep serving
            traceback.print_exc()
            status, body, ctype, headers = reply(500, {"code": 500, "message": "standin error"})
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for k, v in headers.items():
            self.send_header(k, v)
        self.end_headers()
        if method != "HEAD":
            self.wfile.write(body)

    def log_message(self, fmt, *args):
        if os.environ.get("STANDIN_LOG") == "1":
            sys.stderr.write("standin: %s %s\n" % (self.address_string(), fmt % args))


def main(argv):
    port = as_int(os.environ.get("STANDIN_PORT"), 8765)
    if "--port" in argv:
        port = as_int(argv[argv.index("--port") + 1], port)
    B.DATA = os.path.abspath(os.environ.get("STANDIN_DATA") or "/tmp/standin-data")
    os.makedirs(os.path.join(B.DATA, "uploads"), exist_ok=True)
    B.S = B.Store(B.DATA)
    B.make_media()
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("standin listening on http://127.0.0.1:%d" % server.server_port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main(sys.argv[1:])
