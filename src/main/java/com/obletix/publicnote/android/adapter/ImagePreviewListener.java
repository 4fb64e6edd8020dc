/*
 * Opens a photo viewer when a picture in a note is tapped. Each Image becomes an ImageInfo with a
 * resized image URL, the tapped image is located in that list by URI path, and its index becomes
 * the viewer's first page. The adapter's context must be an AppCompatActivity, because its support
 * fragment manager shows the viewer.
 */
package com.obletix.publicnote.android.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.obletix.publicnote.android.entities.Image;
import com.obletix.publicnote.android.qiniuhelper.http.BaseURLBuilder;
import com.obletix.publicnote.android.widgets.FlowPicsLayout;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.entities.ImageInfo;

class ImagePreviewListener implements FlowPicsLayout.OnPicClickListener {
    final NoteListAdapter adapter;
    private final int maxDimension;
    private final int quality;
    ImagePreviewListener(NoteListAdapter adapter) {
        this.adapter = adapter;
        this.maxDimension = 9999;
        this.quality = 80;
    }

    @Override
    public void onPicClick(FlowPicsLayout layout, View itemView, List<Image> images, Image clicked) {
        ArrayList<ImageInfo> infos = toImageInfos(images);
        Uri uri = toUri(clicked);
        int index = indexOfUri(infos, uri);
        // A negative index, which comes from a null tapped URI or an empty list, opens the viewer
        // at the first image.
        index = index < 0 ? 0 : index;
        uk.co.senab.photoview.ui.PhotoViewerFragment.show(((android.support.v7.app.AppCompatActivity) adapter.context).getSupportFragmentManager(), infos, index);
    }

    private ArrayList<ImageInfo> toImageInfos(List<Image> list){
        ArrayList<ImageInfo> infoList = new ArrayList<>();
        if(list!=null&&list.size()>0){
            Uri uri;
            ImageInfo info;
            for(Image image : list){
                uri = toUri(image);
                info = new ImageInfo(uri,null,image.getType(),image.getWidth(),image.getHeight());
                infoList.add(info);
            }
        }
        return infoList;
    }

    private int indexOfUri(ArrayList<ImageInfo> list,Uri targetUri){
        if(targetUri==null||list==null||list.size()<=0){
            return -1;
        }
        String targetUriText = targetUri.getPath();
        Uri newUri;
        String newUriText;
        ImageInfo info;
        for(int i = 0 ; i<list.size();i++){
            info = list.get(i);
            newUri = info.uri;
            // An entry without a URI compares as an empty path, so it cannot match a real target.
            // Only paths are compared, so any query part of the URLs is ignored.
            newUriText = newUri==null?"":newUri.getPath();
            if(targetUriText.equals(newUriText)){
                return i;
            }
        }
        // Finding no match also yields 0, the first image.
        return 0;
    }

    private Uri toUri(Image image){
        if(image==null)return null;
        String uri = image.getUrl();
        if(TextUtils.isEmpty(uri))return null;
        int width = image.getWidth()==null?0:image.getWidth();
        int height = image.getHeight() == null ? 0 : image.getHeight();
        // Missing, zero, negative or oversized sides fall back to maxDimension: a width of 1200
        // stays 1200, while 0 or 12000 both become 9999.
        width  = width>0&&width<=maxDimension?width:maxDimension;
        height = height>0&&height<=maxDimension?height:maxDimension;
        uri = new BaseURLBuilder(uri)
                .setSize(BaseURLBuilder.Mode.More_Scale_NoCrop,width,height)
                .setQuality(quality)
                .setInterlace(true)
                .build();
        Uri parsedUri = null;
        try {
            parsedUri = Uri.parse(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsedUri;
    }
}
