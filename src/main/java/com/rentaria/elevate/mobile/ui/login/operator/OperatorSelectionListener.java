/*
 * Callback for the user picking an operator from the list.
 */
package com.rentaria.elevate.mobile.ui.login.operator;

import com.rentaria.elevate.mobile.api.commons.entities.Mso;

public interface OperatorSelectionListener {
    void onOperatorSelected(Mso mso);
}
