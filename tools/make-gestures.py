#!/usr/bin/env python3
"""Writes src/main/res/raw/gestures, the reader's swipe gestures, in android.gesture.GestureStore's
file format (version 1): "right" is one stroke drawn from left to right (previous chapter),
"left" one drawn from right to left (next chapter). Run from the project root:
    python3 tools/make-gestures.py
"""
import struct

POINTS = 20  # points per stroke, 20 px apart, 10 ms apart


def gesture(gesture_id, xs):
    data = struct.pack(">qii", gesture_id, 1, len(xs))  # id, strokes, points
    for i, x in enumerate(xs):
        data += struct.pack(">ffq", x, 0.0, i * 10)  # x, y, timestamp
    return data


xs = [i * 20.0 for i in range(POINTS)]
out = struct.pack(">hi", 1, 2)  # format version, number of names
for gid, (name, stroke) in enumerate((("right", xs), ("left", xs[::-1])), 1):
    out += struct.pack(">H", len(name)) + name.encode() + struct.pack(">i", 1) + gesture(gid, stroke)
with open("src/main/res/raw/gestures", "wb") as f:
    f.write(out)
