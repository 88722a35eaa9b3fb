package com.jaltalor.updater.apk;

import c.h.b.b_2;

/**
 * Adds nothing of its own; all behaviour comes from b_2.
 */
public class ApkFileProvider extends b_2 {
}
