package com.rentaria.elevate.mobile.ui.dvr.view;

import com.rentaria.elevate.mobile.core.view.View;

/*
* Represents the interface for the recordings view contract.
*/

public interface RecordingsView extends View {
}
