package com.galvotor.filters;

import com.galvotor.activities.BaseActivity;

/**
 * A check that every screen runs as it is created, unless the screen skips it.
 */
public interface Filter {
    /**
     * Whether the screen may go on; when not, it is stopped.
     */
    boolean run(BaseActivity activity);
}
