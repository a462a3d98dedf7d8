/*
 * The results a download-button click can resolve to, passed to listeners by AppStatusManager's
 * click handlers; neither handler produces doCancel.
 */
package com.tv.tvbestapps.appmanage;

public enum ButtonAction {
	Action_downloadButton_onclick_runApp,
	Action_downloadButton_onclick_doPuase,
	Action_downloadButton_onclick_doCancel,
	Action_downloadButton_onclick_doResume,
	Action_downloadButton_onclick_doInstall,
	Action_downloadButton_onclick_doStart
}
