# Local stand-in for the app's own server (the data.Constant API endpoints and the Bible, plan and audio downloads).
import argparse
import html
import json
import os
import re
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

import make_data

VAR = make_data.VAR
LOCK = threading.Lock()
FILES = {"bibles": "application/octet-stream", "readingplans": "application/octet-stream", "media": "audio/wav"}


def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def append_record(name, record):
    with LOCK, open(os.path.join(VAR, name), "a", encoding="utf-8") as f:
        f.write(json.dumps(record, ensure_ascii=False) + "\n")


def failure(*messages):
    return {"success_flag": False, "error_messages": list(messages)}


LABELS = {"uname": "name", "unumber": "contact number", "uemail": "email", "uaddress": "address", "uquestion": "question"}


def missing(params, *fields):
    """'The X field is required.' for each empty field, the wording the Bible-study form shows as is."""
    return ["The %s field is required." % LABELS.get(f, f) for f in fields if not (params.get(f) or "").strip()]


# --- endpoints: each takes (request params, base URL) and returns the JSON object to send ---

def app_version(p, base):
    # APP_VERSION names a file like data/app_version.json that announces a newer version instead.
    path = os.environ.get("APP_VERSION")
    versions = json.load(open(path, encoding="utf-8")) if path else make_data.load("app_version.json")
    if p.get("os_type") not in versions:
        return failure("Unknown os_type.")
    return dict(success_flag=True, **versions[p["os_type"]])


def register_device(p, base):
    with LOCK:
        path = os.path.join(VAR, "devices.json")
        devices = json.load(open(path, encoding="utf-8")) if os.path.exists(path) else {}
        devices[p.get("unique_device_id") or "unknown"] = {
            "os_type": p.get("os_type"), "fcm_token": p.get("fcm_token"), "registered": now()}
        with open(path, "w", encoding="utf-8") as f:
            json.dump(devices, f, indent=1)
    return {"success_flag": True}


def one_minute_prayer(p, base):
    lang = p.get("lang_abbr") or ""
    try:
        time.strptime(p.get("timestamp") or "", "%Y-%m-%d %H:%M:%S")
    except ValueError:
        return failure("The timestamp field must be yyyy-MM-dd HH:mm:ss.")
    if lang not in make_data.load("prayers.json"):
        return failure("No prayer for language '%s'." % lang)
    return {"success_flag": True, "omp_data": base + "media/prayer/%s.wav" % lang}


def audio_bible_url(p, base):
    name = "%s/%s_%s.wav" % (p.get("abcode"), p.get("book"), p.get("chapter"))
    if not re.fullmatch(r"\w+/\w+_\d+\.wav", name) or not os.path.isfile(os.path.join(VAR, "media", "audio", name)):
        return failure("No audio for this chapter.")
    return {"success_flag": True, "bible_audio": base + "media/audio/" + name}


def bible_versions(p, base):
    texts = []
    for name in sorted(os.listdir(os.path.join(VAR, "bibles"))):
        abbr = name[:-3]
        meta, _ = make_data.read_bible(os.path.join(make_data.DATA, "bibles", abbr + ".txt"))
        texts.append({"id": meta["id"], "bible_guid": meta["bible_guid"], "datetime_created": meta["datetime_created"],
                      "datetime_updated": meta["datetime_updated"], "bible_name": meta["bible_name"],
                      "bible_abbr": abbr, "sqlitedb_url": base + "bibles/" + name, "is_published": "1",
                      "lang_abbr": meta["lang_abbr"], "language": meta["language"],
                      "version_number": int(meta["version_number"])})
    return {"success_flag": True, "bible_texts": texts}


def audio_bibles(p, base):
    keys = ("audiobible_id", "datetime_created", "collection_code", "narrated_bible_abbr", "audio_bible_title",
            "audio_bible_description", "lang_abbr", "language", "is_published", "source", "abcode")
    audio = []
    for a in make_data.load("audio_bibles.json"):
        if os.path.isdir(os.path.join(VAR, "media", "audio", a["abcode"])):
            entry = {k: a[k] for k in keys}
            entry["cloudfiles_folder"] = base + "media/audio/%s/" % a["abcode"]
            audio.append(entry)
    return {"success_flag": True, "bible_audio": audio}


def reading_plans(p, base):
    found = []
    for plan in make_data.load("plans.json"):
        name = plan["file"] + ".db"
        if os.path.isfile(os.path.join(VAR, "readingplans", name)):
            found.append({"id": plan["id"], "datetime_created": plan["datetime_created"],
                          "plan_unique_id": plan["plan_unique_id"], "plan_title": plan["plan_title"],
                          "plan_description": plan["plan_description"],
                          "sqlscript_url": base + "readingplans/" + name})
    return {"success_flag": True, "reading_plans": found}


def published_blogs():
    posts = [b for b in make_data.load("blogs.json") if b["isPublished"] == 1]
    return sorted(posts, key=lambda b: b["datetime_published"], reverse=True)


def blogs(p, base):
    return {"success_flag": True, "blogs": published_blogs()}


def blog_search(p, base):
    words = (p.get("search") or "").lower().split()
    if not words:
        return failure(*missing(p, "search"))
    found = []
    for b in published_blogs():
        text = " ".join([b["title"], b["seo_keywords"], html.unescape(re.sub(r"<[^>]+>", " ", b["content"]))]).lower()
        if all(w in text for w in words):
            found.append(b)
    return {"success_flag": True, "blogs": found}


def blog(p, base):
    posts = published_blogs() if p.get("published") == "1" else make_data.load("blogs.json")
    found = [b for b in posts if b["guid"] == p.get("blog_guid")]
    return {"success_flag": True, "blogs": found} if found else failure("No blog with that guid.")


def ask_the_preacher(p, base):
    errors = missing(p, "uemail", "uquestion")
    if errors:
        return failure(*errors)
    append_record("questions.jsonl", dict(received=now(), **{k: p.get(k) for k in (
        "uname", "uemail", "uquestion", "udevice_type", "udevice_id")}))
    return {"success_flag": True}


def bible_study(p, base):
    errors = missing(p, "uname", "unumber", "uemail", "uaddress")
    if errors:
        return failure(*errors)
    append_record("bible_study.jsonl", dict(received=now(), **{k: p.get(k) for k in (
        "uname", "unumber", "uemail", "uaddress", "ureligion")}))
    return {"success_flag": True, "error_messages": []}


# path -> (method, key the app sends the dev token under, endpoint)
ROUTES = {
    "/api/check_app_version": ("POST", "dev_token", app_version),
    "/api/register_device": ("POST", "devtoken", register_device),
    "/api/one_minute_prayer": ("POST", "dev_token", one_minute_prayer),
    "/api/audio_bible_url": ("POST", "dev_token", audio_bible_url),
    "/api/bible": ("POST", "dev_token", bible_versions),
    "/api/audio_bible": ("POST", "dev_token", audio_bibles),
    "/api/reading_plan": ("POST", "dev_token", reading_plans),
    "/api/blog": ("POST", "dev_token", blogs),
    "/api/blog_search": ("POST", "dev_token", blog_search),
    "/api/specific_blog": ("POST", "dev_token", blog),
    "/api/ask_the_preacher": ("PUT", "dev_token", ask_the_preacher),
    "/api/bible_study": ("POST", "devtoken", bible_study),
}


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj, status=200):
        self.send(status, json.dumps(obj).encode("utf-8"), "application/json; charset=utf-8")

    def params(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        if "json" in (self.headers.get("Content-Type") or "") or raw.lstrip().startswith("{"):
            return dict(json.loads(raw))
        return {k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()}

    def api(self):
        path = urlsplit(self.path).path
        if path not in ROUTES:
            return self.send_json(failure("Not found."), 404)
        method, token_key, endpoint = ROUTES[path]
        if method != self.command:
            return self.send_json(failure("Use %s." % method), 405)
        try:
            p = self.params()
        except (ValueError, TypeError):
            return self.send_json(failure("Malformed body."), 400)
        token = make_data.load("config.json")["dev_token"]
        if not p.get(token_key):
            return self.send_json(failure(*missing(p, token_key)))
        if p[token_key] != token:
            return self.send_json(failure("Invalid dev token."))
        base = "http://%s/" % (self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port)
        self.send_json(endpoint(p, base))

    do_POST = api
    do_PUT = api

    def do_GET(self):
        parts = urlsplit(self.path).path.strip("/").split("/")
        path = os.path.join(VAR, *parts)
        if parts[0] not in FILES or ".." in parts or not os.path.isfile(path):
            return self.send_json(failure("Not found."), 404)
        with open(path, "rb") as f:
            self.send(200, f.read(), FILES[parts[0]])


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8088)
    args = parser.parse_args()
    make_data.build()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("serving on http://127.0.0.1:%d/" % args.port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
