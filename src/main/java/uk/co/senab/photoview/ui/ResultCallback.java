/*
 * Ends the hosting activity with a result when a viewer page reports an image click, unless the
 * owning fragment asks to handle that click itself; the result intent carries the owner's result
 * list under the "RESULT" key.
 */
package uk.co.senab.photoview.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import uk.co.senab.photoview.entities.ImageInfo;
import uk.co.senab.photoview.ui.viewer.BasePhotoFragment;

class ResultCallback implements BasePhotoFragment.ImageClickListener{

    final PhotoViewerFragment owner;

    ResultCallback(PhotoViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onImageClick(View view, ImageInfo source) {
        // When the owner intercepts, no result is set and the activity stays open.
        if(owner.shouldInterceptClick()) {
            owner.onClickIntercepted();
        }
        else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("RESULT", owner.resultList);
            intent.putExtras(bundle);
            owner.getActivity().setResult(Activity.RESULT_OK, intent);
            owner.getActivity().finish();
        }
    }
}
