package org.fenrenex.android.view;

import android.view.View;

/** A piece of user interface that can be placed in a dialog or screen. */
public interface AndroidGuiComponent {
   View getView();
}
