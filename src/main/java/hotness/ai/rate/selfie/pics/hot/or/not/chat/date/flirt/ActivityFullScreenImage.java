/*
 * Shows one picture full screen: the "url" extra is loaded into a TouchImageView through
 * BitmapCache, and the optional "title" extra, or a default string when it is missing or empty,
 * labels the action bar. Without a readable url it shows an error toast and finishes.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.bitmapcache.BitmapCache;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.prefetch.AppSettings;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.ui.TouchImageView;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.AppUtils;

public class ActivityFullScreenImage extends Activity
{
    String title;

    public ActivityFullScreenImage()
    {
    }

    @Override
    protected void onCreate(Bundle savedinstance)
    {
        super.onCreate(savedinstance);
        setContentView(R.layout.activity_view_image);

        String url = null;
        if (getIntent().hasExtra("url"))
        {
            try
            {
                url = getIntent().getExtras().getString("url");
            }
            catch (Exception e)
            {
                AppUtils.showToast(R.string.error_null_picture, Toast.LENGTH_SHORT);
                // finish() does not return from onCreate; the null check below is what stops setup
                // when no url was read.
                finish();
            }
        }
        else
        {
            AppUtils.showToast(R.string.error_null_picture, Toast.LENGTH_SHORT);
            finish();
        }
        // Read before setupActionBar, which uses title.
        if (getIntent().hasExtra("title"))
            title = getIntent().getExtras().getString("title");
        // Covers every path where url stayed null, including a "url" extra whose value is null.
        if (url == null)
        {
            AppUtils.showToast(R.string.error_null_picture, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        setupActionBar();
        TouchImageView touchimageview = (TouchImageView)findViewById(R.id.viewImageImageView);
        BitmapCache.getInstance().load(touchimageview, url);
    }

    public void setupActionBar()
    {
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_view_picture);
        getActionBar().setBackgroundDrawable(new ColorDrawable(AppSettings.getInstance().getColor()));
        if (title == null || title.length() == 0)
            ((TextView)getActionBar().getCustomView().findViewById(R.id.abCenterText)).setText(R.string.title_viewpost);
        else
            ((TextView)getActionBar().getCustomView().findViewById(R.id.abCenterText)).setText(title);
        ((TextView)getActionBar().getCustomView().findViewById(R.id.abCenterText)).setVisibility(View.VISIBLE);
        // INVISIBLE hides blankView but keeps its space in the layout.
        getActionBar().getCustomView().findViewById(R.id.blankView).setVisibility(View.INVISIBLE);
        getActionBar().getCustomView().findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener()
        {

            
            public void onClick(View v)
            {
                // Closes the screen without setting a result.
                finish();
            }
        });
    }

  
}
