package com.dalronor.BillOfLade.internal;

import androidx.core.content.FileProvider;

/**
 * Adds nothing to FileProvider, but its own class name can be declared as a separate provider.
 */
public class PictureSelectProvider extends FileProvider {
}
