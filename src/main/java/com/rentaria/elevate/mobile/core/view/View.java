package com.rentaria.elevate.mobile.core.view;

import com.rentaria.elevate.mobile.core.Navigator;

/**
 * The view side of the MVP contracts: a presenter reports errors to it and asks it to navigate
 * with go().
 */
public interface View extends BaseErrorHandlerView, Navigator {
}
