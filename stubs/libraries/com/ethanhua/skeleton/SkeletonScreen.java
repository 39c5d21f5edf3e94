/* Stand-in for the skeleton library, which no registry here serves. */
package com.ethanhua.skeleton;

/** A loading placeholder over a view: show() puts it up, hide() gives the view back. */
public interface SkeletonScreen {
    void show();

    void hide();
}
