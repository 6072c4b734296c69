/*
 * Inherits all behaviour from the support library FileProvider and adds nothing of its own.
 */
package com.belnedor.worker;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
