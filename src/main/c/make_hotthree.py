#!/usr/bin/env python3
# Writes src/main/res/raw/hotthree, the network file nn.c reads (R.raw.hotthree).
# PLACEHOLDER: the trained rating network is not available, so this writes a network of the
# same shape with fixed pseudo-random weights (seeded); its scores vary with the picture but
# rate nothing real. Not part of the build; run once: python3 src/main/c/make_hotthree.py
#
# Format (all little-endian): "HOT3", int32 width, height, channels, grid, outputs,
# then float32 weights[outputs][channels*grid*grid], float32 bias[outputs].
# nn.c averages each colour plane over a grid x grid raster of cells, scales to -0.5..0.5,
# applies the one dense layer and a softmax.
import os
import random
import struct

WIDTH, HEIGHT, CHANNELS, GRID, OUTPUTS = 100, 100, 3, 5, 6

rng = random.Random(3)
features = CHANNELS * GRID * GRID
weights = [(rng.random() * 2 - 1) * 0.5 for _ in range(OUTPUTS * features)]
bias = [0.0] * OUTPUTS

out = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "res", "raw", "hotthree")
with open(out, "wb") as f:
    f.write(b"HOT3")
    f.write(struct.pack("<5i", WIDTH, HEIGHT, CHANNELS, GRID, OUTPUTS))
    f.write(struct.pack("<%df" % len(weights), *weights))
    f.write(struct.pack("<%df" % len(bias), *bias))
