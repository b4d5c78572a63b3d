/*
 * Callback that hands over a chosen Template for its video to be opened; CategoryFragment
 * implements it.
 */
package app.callback;

import app.model.Template;

public interface OnItemSelectedListener
{
    void openVideo(Template category);
}
