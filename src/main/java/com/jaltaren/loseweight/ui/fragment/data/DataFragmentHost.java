package com.jaltaren.loseweight.ui.fragment.data;

import com.jaltaren.loseweight.net.module.response.GetDateContent;

/**
 * The screen that holds a day's data fragments: the day's practice and menu, null before they load.
 */
public interface DataFragmentHost {

    GetDateContent.TrainEntity getTrain();

    GetDateContent.MenuEntity getMenu();
}
