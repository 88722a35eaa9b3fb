package com.jaltalor.updater.apk;

import androidx.core.content.FileProvider;

/**
 * Adds nothing of its own; all behaviour comes from FileProvider.
 */
public class ApkFileProvider extends FileProvider {
}
