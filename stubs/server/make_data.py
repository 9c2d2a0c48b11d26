# Builds the files served by the local stand-in for the app's server (Bible and plan .db, tone WAVs) from data/ into var/.
import json
import math
import os
import re
import shutil
import sqlite3
import struct
import sys
import wave

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "data")
VAR = os.path.join(HERE, "var")

BIBLE_DDL = """
CREATE TABLE bible_books (book_abbv TEXT, book_name TEXT, book_testament TEXT, chapter_count INTEGER,
                          book_lang TEXT, book_lang_abbv TEXT);
CREATE TABLE bible_chapters (book_abbv TEXT, book_chapter INTEGER, verse_count INTEGER);
CREATE TABLE bible_verse (book_abbv TEXT, book_chapter INTEGER, verse_number INTEGER, verse_text TEXT%s);
"""
PLAN_DDL = """
CREATE TABLE reading_plan (plan_id TEXT, reading_id TEXT, day_num INTEGER, book_name TEXT, chapter INTEGER,
                           verse_from INTEGER, verse_to INTEGER, is_done INTEGER,
                           plan_title TEXT, plan_description TEXT, plan_link TEXT);
"""


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


def read_bible(path):
    """data/bibles/<ABBR>.txt: 'key: value' header lines, a blank line, then 'Book C:V text' lines."""
    meta, chapters = {}, {}
    with open(path, encoding="utf-8") as f:
        head, body = f.read().split("\n\n", 1)
    for line in head.splitlines():
        key, value = line.split(":", 1)
        meta[key.strip()] = value.strip()
    for line in body.splitlines():
        m = re.match(r"(\S+) (\d+):(\d+) (.+)", line)
        if m:
            chapters.setdefault((m.group(1), int(m.group(2))), []).append(m.group(4))
    return meta, chapters


def read_verses(path):
    """The verses of a bundled Bible .db, keyed as read_bible keys them."""
    chapters = {}
    db = sqlite3.connect(path)
    for abbv, chapter, text in db.execute("SELECT book_abbv, book_chapter, verse_text FROM bible_verse "
                                          "ORDER BY book_abbv, book_chapter, verse_number"):
        chapters.setdefault((abbv, chapter), []).append(text)
    db.close()
    return chapters


def strongs_ref(text, tags):
    """Groups 'word;h430;start-end' (end inclusive, offsets into the verse text), as the reader splits them."""
    refs = []
    for n, m in enumerate(re.finditer(r"[A-Za-z]+", text), 1):
        number = tags.get(m.group())
        if number:
            ref = "h%d" % int(number[1:]) if number[0] == "H" else "g%04d" % int(number[1:])
            refs.append("%d;%s;%d-%d" % (n, ref, m.start(), m.end() - 1))
    return ",".join(refs)


def make_bible(path, meta, chapters, books, tags):
    strongs = meta.get("strongs") == "yes"
    db = sqlite3.connect(path)
    db.executescript(BIBLE_DDL % (", strongs_ref TEXT" if strongs else ""))
    for abbv, name, testament, count in books:
        db.execute("INSERT INTO bible_books VALUES (?, ?, ?, ?, ?, ?)", (abbv, name, testament, count, name, abbv))
    for abbv, name, testament, count in books:
        for chapter in range(1, count + 1):
            verses = chapters.get((abbv, chapter), [])
            db.execute("INSERT INTO bible_chapters VALUES (?, ?, ?)", (abbv, chapter, len(verses)))
            for number, text in enumerate(verses, 1):
                row = (abbv, chapter, number, text)
                if strongs:
                    row += (strongs_ref(text, tags.get("%s %d" % (abbv, chapter), {})),)
                db.execute("INSERT INTO bible_verse VALUES (%s)" % ", ".join("?" * len(row)), row)
    db.commit()
    db.close()


def make_plan(path, plan):
    readings = [(book, c) for book, first, last in plan["read"] for c in range(first, last + 1)]
    db = sqlite3.connect(path)
    db.executescript(PLAN_DDL)
    for i, (book, chapter) in enumerate(readings):
        day = i * plan["days"] // len(readings) + 1
        db.execute("INSERT INTO reading_plan VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                   (str(i + 1), str(i + 1), day, book, chapter, 1, 0, 0,
                    plan["plan_title"], plan["plan_description"], ""))
    db.commit()
    db.close()


def make_tone(path, hz, seconds=1.0, rate=8000):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    frames = b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * hz * i / rate)))
                      for i in range(int(rate * seconds)))
    with wave.open(path, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(frames)


def build():
    """Rebuilds var/bibles, var/readingplans and var/media; the stored submissions in var/ are kept."""
    for sub in ("bibles", "readingplans", "media"):
        shutil.rmtree(os.path.join(VAR, sub), ignore_errors=True)
        os.makedirs(os.path.join(VAR, sub))
    books = load("books.json")
    tags = load("strongs.json")
    for name in sorted(os.listdir(os.path.join(DATA, "bibles"))):
        if name.endswith(".txt"):
            meta, chapters = read_bible(os.path.join(DATA, "bibles", name))
            if "text" in meta:
                chapters = read_verses(os.path.join(HERE, meta["text"]))
            make_bible(os.path.join(VAR, "bibles", name[:-4] + ".db"), meta, chapters, books, tags)
    for plan in load("plans.json"):
        make_plan(os.path.join(VAR, "readingplans", plan["file"] + ".db"), plan)
    for lang, prayer in load("prayers.json").items():
        make_tone(os.path.join(VAR, "media", "prayer", lang + ".wav"), prayer["tone_hz"])
    for audio in load("audio_bibles.json"):
        for chapter in audio["chapters"]:
            book, number = chapter.split()
            make_tone(os.path.join(VAR, "media", "audio", audio["abcode"], "%s_%s.wav" % (book, number)),
                      audio["tone_hz"] + 20 * int(number))


if __name__ == "__main__":
    build()
    sys.stdout.write("built %s\n" % VAR)
