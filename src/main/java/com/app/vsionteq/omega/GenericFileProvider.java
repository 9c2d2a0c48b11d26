package com.app.vsionteq.omega;

import androidx.core.content.FileProvider;

/**
 * to get local file uri.
 */
public class GenericFileProvider extends FileProvider {
}
