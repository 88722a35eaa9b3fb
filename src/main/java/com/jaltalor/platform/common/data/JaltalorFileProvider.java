/*
 * Subclasses the AndroidX FileProvider unchanged, giving it its own class name.
 */
package com.jaltalor.platform.common.data;

import androidx.core.content.FileProvider;

public class JaltalorFileProvider extends FileProvider {
}
