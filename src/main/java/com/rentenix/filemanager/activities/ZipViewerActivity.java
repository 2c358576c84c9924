/*
 * An activity with no code of its own; it inherits everything from NetworkedActivity.
 */
package com.rentenix.filemanager.activities;

import com.rentenix.filemanager.ui.base.NetworkedActivity;

public class ZipViewerActivity extends NetworkedActivity {}
