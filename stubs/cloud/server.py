# Local stand-in for the Dropbox (API v2) and Google Drive (v3) storage calls the app's backup and restore make.
import argparse
import gzip
import json
import re
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

LOCK = threading.Lock()
QUOTA = 2 * 1024 ** 3
DROPBOX = {}  # lower-case path -> {"name", "path", "folder", "data"}
DRIVE = {"root": {"id": "root", "name": "My Drive", "parents": [], "folder": True, "data": b""}}
UPLOADS = {}  # resumable upload id -> Drive file metadata waiting for its bytes


def stamp():
    return time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime())


def dbx_meta(path):
    item = DROPBOX[path]
    meta = {".tag": "folder" if item["folder"] else "file", "name": item["name"], "id": "id:" + path,
            "path_lower": path, "path_display": item["path"]}
    if not item["folder"]:
        meta.update(client_modified=stamp(), server_modified=stamp(), rev="015" + "0" * 9, size=len(item["data"]))
    return meta


def dbx_put(path, folder, data=b""):
    """Stores path, making its missing parent folders as Dropbox does."""
    parts = path.strip("/").split("/")
    for n in range(1, len(parts)):
        parent = "/" + "/".join(parts[:n])
        DROPBOX.setdefault(parent.lower(), {"name": parts[n - 1], "path": parent, "folder": True, "data": b""})
    DROPBOX[path.lower()] = {"name": parts[-1], "path": path, "folder": folder, "data": data}
    return dbx_meta(path.lower())


def dbx_error(tag):
    return 409, {"error_summary": "path/%s/" % tag, "error": {".tag": "path", "path": {".tag": tag}}}


def dropbox(route, arg, body):
    path = (arg or {}).get("path", "")
    if route == "files/create_folder_v2":
        return (dbx_error("conflict") if path.lower() in DROPBOX else (200, {"metadata": dbx_put(path, True)}))
    if route == "files/list_folder":
        if path and path.lower() not in DROPBOX:
            return dbx_error("not_found")
        entries = [dbx_meta(p) for p in sorted(DROPBOX) if p.rsplit("/", 1)[0] == path.lower()]
        return 200, {"entries": entries, "cursor": "0", "has_more": False}
    if route == "files/upload":
        return 200, dbx_put(path, False, body)
    if route == "files/download":
        if path.lower() not in DROPBOX or DROPBOX[path.lower()]["folder"]:
            return dbx_error("not_found")
        return 200, (dbx_meta(path.lower()), DROPBOX[path.lower()]["data"])
    if route == "users/get_space_usage":
        used = sum(len(i["data"]) for i in DROPBOX.values())
        return 200, {"used": used, "allocation": {".tag": "individual", "allocated": QUOTA}}
    if route == "auth/token/revoke":
        return 200, None
    return 404, {"error_summary": "unknown route"}


def drive_file(item, fields):
    out = {"id": item["id"], "name": item["name"], "parents": item["parents"], "size": str(len(item["data"])),
           "mimeType": "application/vnd.google-apps.folder" if item["folder"] else "application/zip"}
    return out if "files(" in fields else {k: v for k, v in out.items() if not fields or k in fields}


def drive_new(meta, data=b""):
    item = {"id": uuid.uuid4().hex, "name": meta.get("name", ""), "parents": meta.get("parents") or ["root"],
            "folder": meta.get("mimeType") == "application/vnd.google-apps.folder", "data": data}
    DRIVE[item["id"]] = item
    return item


def drive(method, path, q, body, handler):
    fields = q.get("fields", "")
    m = re.fullmatch(r"/(upload/|download/)?drive/v3/(files|about)(?:/([^/]+))?", path)
    if not m:
        return 404, {"error": {"code": 404, "message": "Not found"}}
    upload, kind, file_id = m.groups()
    upload = upload == "upload/"
    if kind == "about":
        used = sum(len(i["data"]) for i in DRIVE.values())
        return 200, {"storageQuota": {"limit": str(QUOTA), "usage": str(used)}}
    if upload and method == "POST":  # resumable upload: the metadata now, the bytes in the PUT below
        upload_id = uuid.uuid4().hex
        UPLOADS[upload_id] = json.loads(body or b"{}")
        host = handler.headers.get("Host")
        return 200, None, {"Location": "http://%s/upload/drive/v3/files?uploadType=resumable&upload_id=%s" % (host, upload_id)}
    if upload and method == "PUT":
        return 200, drive_file(drive_new(UPLOADS.pop(q.get("upload_id")), body), fields)
    if file_id is None and method == "GET":
        parent = re.search(r"'([^']+)' in parents", q.get("q", ""))
        found = [i for i in DRIVE.values() if i["id"] != "root" and (not parent or parent.group(1) in i["parents"])]
        return 200, {"files": [drive_file(i, fields) for i in found]}
    if file_id is None and method == "POST":
        return 200, drive_file(drive_new(json.loads(body or b"{}")), fields)
    if file_id not in DRIVE:
        return 404, {"error": {"code": 404, "message": "File not found: %s." % file_id}}
    item = DRIVE[file_id]
    if method == "PATCH":
        item["parents"] = [p for p in item["parents"] if p not in q.get("removeParents", "").split(",")]
        item["parents"] += [p for p in q.get("addParents", "").split(",") if p]
    if q.get("alt") == "media":
        return 200, (None, item["data"])
    return 200, drive_file(item, fields)


class Handler(BaseHTTPRequestHandler):
    def body(self):
        data = b""
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            size = -1
            while size:
                size = int(self.rfile.readline().split(b";")[0], 16)
                data += self.rfile.read(size + 2)[:size]
        else:
            data = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        return gzip.decompress(data) if self.headers.get("Content-Encoding") == "gzip" else data

    def handle_any(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        method = self.headers.get("X-HTTP-Method-Override") or self.command
        body = self.body()
        with LOCK:
            if url.path.startswith("/2/"):
                arg = self.headers.get("Dropbox-API-Arg")
                arg = json.loads(arg) if arg else json.loads(body or b"null")
                answer = dropbox(url.path[3:], arg, body)
            else:
                answer = drive(method, url.path, q, body, self)
        status, result, headers = (answer + ({},))[:3]
        if isinstance(result, tuple):  # a download: metadata (Dropbox) and bytes
            if result[0]:
                headers["Dropbox-API-Result"] = json.dumps(result[0])
            payload, kind = result[1], "application/octet-stream"
        else:
            payload, kind = json.dumps(result).encode(), "application/json"
        self.send_response(status)
        for key, value in headers.items():
            self.send_header(key, value)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    do_GET = do_POST = do_PUT = do_PATCH = handle_any


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8089)
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("serving on http://127.0.0.1:%d/" % args.port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
