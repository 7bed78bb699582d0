/*
 * Shows one monster as stacked image layers (body, eyes, mouth, head, glasses) in a FrameLayout
 * sized to the screen space left after fixed chrome, and lets callers apply parts, randomize them,
 * reset them and save a snapshot. onCreateView resolves the monster, computes a fit ratio that it
 * stores on the monster, places every layer relative to layerTop and layerLeft, then replays the
 * monster's saved parts through applyPart. applyPart records each part on the monster and routes
 * it to a per-type apply method; skins recolor the body bitmap by masking it. flashAndSave fades a
 * flash panel, then renders parentLayout to a PNG under Pictures/Monsters and registers it with
 * the media scanner. The layout fields set in onCreateView must exist before any apply, reset or
 * save call.
 */
package com.soltador.monsterbuilder.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.soltador.analytics.AppInfo;
import com.soltador.analytics.FlurryTracker;
import com.soltador.analytics.GoogleAnalyticsTracker;
import com.soltador.common.utils.Logger;
import com.soltador.monsterbuilder.AppConfig;
import com.soltador.monsterbuilder.MainActivity;
import com.soltador.monsterbuilder.R;
import com.soltador.monsterbuilder.enums.Eyes;
import com.soltador.monsterbuilder.enums.Glasses;
import com.soltador.monsterbuilder.enums.Heads;
import com.soltador.monsterbuilder.enums.Monsters;
import com.soltador.monsterbuilder.enums.Mouths;
import com.soltador.monsterbuilder.enums.Option;
import com.soltador.monsterbuilder.enums.Skins;
import com.soltador.monsterbuilder.media.BitmapScaler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MonsterFragment extends Fragment {

    private FrameLayout parentLayout;
    private ImageView layerImage, eyeImage, mouthImage, headImage, glassImage;
    /**
     * availableWidth and availableHeight are the drawing area in pixels; layerWidth and
     * layerHeight are the scaled body size, and layerTop and layerLeft are its margins inside
     * parentLayout. All of them are set in onCreateView.
     */
    private int availableHeight, layerWidth, layerHeight, layerTop, layerLeft, topSpacing,
            availableWidth;
    private FrameLayout flashPanel;
    /**
     * eyeScale multiplies the eye and glasses offsets and partScale multiplies the mouth and head
     * offsets; both drop below 1 on XL tablets.
     */
    private float eyeScale = 1f;
    private float partScale = 1f;
    private Monsters monster;
    /**
     * Holds the last prop bitmap decoded or scaled by an eye, mouth, glasses or head apply, and is
     * overwritten by the next one.
     */
    private Bitmap propBitmap;
    /**
     * Original head width divided by scaled head width, written by applyHead.
     */
    private float headScaleRatio = 1f;

    /**
     * Clears the four prop views and every part slot on the monster, then redraws the body from
     * its unmodified resource at layerWidth by layerHeight. This also discards any skin, because
     * applySkin replaces layerImage's bitmap.
     */
    public void resetLayers() {
        eyeImage.setImageBitmap(null);
        mouthImage.setImageBitmap(null);
        glassImage.setImageBitmap(null);
        headImage.setImageBitmap(null);
        monster.eye = null;
        monster.glass = null;
        monster.head = null;
        monster.mouth = null;
        monster.skin = null;
        Bitmap original = BitmapFactory.decodeResource(getResources(),
                monster.getImageRes());

        layerImage.setImageBitmap(BitmapScaler.scaleToSize(original, layerWidth,
                layerHeight));
    }

    /**
     * Used when the system recreates the fragment; the monster then comes from the "tag" argument
     * or from the saved bundle.
     */
    public MonsterFragment() {
        super();
    }

    /**
     * Stores the monster directly; onSaveInstanceState keeps it so a recreated instance can
     * rebuild it.
     */
    @SuppressLint("ValidFragment")
    public MonsterFragment(Monsters monsters) {
        this();
        this.monster = monsters;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Writes the monster's state into the bundle so that onCreateView can restore it through
        // Monsters.fromBundle.
        if (monster != null) {
            bundle.putAll(monster.toBundle());
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.monster_layout, container,
                false);
        Bundle args = getArguments();
        if (args != null) {
            // A "tag" argument takes priority and replaces any monster passed to the constructor;
            // saved state is consulted only if nothing was found yet.
            if (args.containsKey("tag")) {
                monster = Monsters.findByName(args.getString("tag"));
            }
        }
        if (monster == null) {
            if (savedInstanceState != null) {
                monster = Monsters.fromBundle(savedInstanceState);
            }
        }
        // Without a monster the bare layout is returned and every view field stays null.
        if (monster == null) {
            return view;
        }
        flashPanel = (FrameLayout) view.findViewById(R.id.pnlFlash);
        parentLayout = (FrameLayout) view.findViewById(R.id.monster_parent);
        layerImage = (ImageView) view.findViewById(R.id.monster_layer);
        eyeImage = (ImageView) view.findViewById(R.id.monster_eye);
        mouthImage = (ImageView) view.findViewById(R.id.monster_mouth);
        headImage = (ImageView) view.findViewById(R.id.monster_head);
        glassImage = (ImageView) view.findViewById(R.id.monster_glass);
        DisplayMetrics screen = getResources()
                .getDisplayMetrics();
        // Screen width minus the pager overlap on both sides, then minus 50 px; saveToGallery adds
        // the 50 back for the capture width, and the body's left margin adds half of it (25).
        availableWidth = screen.widthPixels
                - getResources().getDimensionPixelSize(R.dimen.view_pager_overlaps)
                * 2;
        availableWidth -= 50;
        // Screen height minus the bottom list, the action bar, the ad space when ads are on (50 on
        // phones, 135 otherwise) and 76 px, which saveToGallery adds back for the capture height.
        availableHeight = screen.heightPixels
                - getResources().getDimensionPixelSize(R.dimen.bottom_list_height)
                - getResources()
                        .getDimensionPixelSize(
                                R.dimen.action_bar_default_height);
        if (!AppConfig.adsDisabled) {
            availableHeight -= AppInfo.smartPhone ? 50 : 135;
        }
        availableHeight -= 76;
        // About 17.66% of the height is reserved above the body when fitting.
        topSpacing = (int) (availableHeight * 0.1766f);

        Bitmap original = BitmapFactory.decodeResource(getResources(),
                monster.getImageRes());
        float widthScaleRatio = (float) availableWidth / original.getWidth();
        float heightScaleRatio = (float) (availableHeight - topSpacing)
                / original.getHeight();
        // The smaller ratio makes the body fit in both directions. For example, an available area
        // of 600x800 gives topSpacing 141, so the room is 600x659; a 400x500 body gives width
        // ratio 1.5 and height ratio 1.318, so ratio 1.318 and a 527x659 layer.
        float ratio = widthScaleRatio > heightScaleRatio ? heightScaleRatio
                : widthScaleRatio;
        // Stored on the monster so that applyHead scales head sizes and offsets in the same units
        // as the body.
        monster.setScale(ratio);
        layerWidth = (int) (original.getWidth() * ratio);
        layerHeight = (int) (original.getHeight() * ratio);
        layerImage.setImageBitmap(BitmapScaler.scaleToSize(original, layerWidth,
                layerHeight));

        FrameLayout.LayoutParams layerParams = (FrameLayout.LayoutParams) layerImage
                .getLayoutParams();
        // Half of topSpacing plus 38 (half of the 76) plus the leftover height split evenly. In
        // the example: 70 + 38 + 70 = 178 top, and (600 - 527) / 2 + 25 = 61 left.
        layerParams.topMargin = layerTop = topSpacing / 2 + 38
                + (availableHeight - layerHeight) / 2;
        layerParams.leftMargin = layerLeft = (availableWidth - layerWidth) / 2 + 25;
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        parentLayout.startAnimation(anim);

        boolean isXLTablet = getResources().getBoolean(
                R.bool.isXLTablet);
        eyeScale = isXLTablet ? 0.90f : 1f;
        partScale = isXLTablet ? 0.70f : 1f;

        FrameLayout.LayoutParams eyeParams = (FrameLayout.LayoutParams) eyeImage
                .getLayoutParams();
        // Eyes, mouth and glasses get only a vertical margin here, as the monster's offset scaled
        // for tablets; glasses use the head offset.
        eyeParams.topMargin = layerTop
                + (int) (monster.getEyeOffset() * eyeScale);

        FrameLayout.LayoutParams mouthParams = (FrameLayout.LayoutParams) mouthImage
                .getLayoutParams();
        mouthParams.topMargin = layerTop
                + (int) (monster.getMouthOffset() * partScale);

        FrameLayout.LayoutParams glassParams = (FrameLayout.LayoutParams) glassImage
                .getLayoutParams();
        glassParams.topMargin = layerTop
                + (int) (monster.getHeadOffset() * eyeScale);

        // Replays parts already stored on the monster, such as ones restored from a bundle; slots
        // that are not set come back as null and are skipped.
        for (Option part : monster.getParts()) {
            if (part != null) {
                applyPart(part);
            }
        }

        return view;
    }

    /**
     * Stores the part in the matching monster slot and draws it; a Monsters value is accepted but
     * changes nothing. A null part matches no branch, and the NullPointerException it raises in
     * the analytics step is swallowed.
     */
    public void applyPart(Option part) {
        if (part instanceof Eyes) {
            monster.eye = part;
            applyEye(part.getImageRes());
        } else if (part instanceof Mouths) {
            monster.mouth = part;
            applyMouth(part.getImageRes());
        } else if (part instanceof Heads) {
            monster.head = part;
            applyHead((Heads) part);
        } else if (part instanceof Skins) {
            monster.skin = part;
            applySkin((Skins) part);
        } else if (part instanceof Glasses) {
            monster.glass = part;
            applyGlasses(part.getImageRes());
        } else if (part instanceof Monsters) {
            // Do nothing.
        }

        // Analytics
        try {
            String label = capitalize(part.getLabel());
            if (!TextUtils.isEmpty(label)) {
                // For example, the label "BLUE_01" becomes "Blue_01" and then "Blue/1" before it
                // is logged.
                label = label.replace("_0", "/");
                GoogleAnalyticsTracker.logPage("Prop" + label);
                FlurryTracker.logEventWithParam("Prop", "Property",
                        label);
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("DefaultLocale")
    private String capitalize(String label) {
        String value = "";
        if (label != null && label.length() != 0) {
            label = label.toLowerCase();
            value = String.valueOf(label.charAt(0)).toUpperCase() + label.substring(1);
        }
        return value;
    }

    /**
     * Uses the current body bitmap as a mask. DST_IN draws the skin first and keeps it only where
     * the body is opaque, scaled by the body's alpha. Because the result becomes the new body, a
     * later skin is masked by the same silhouette.
     */
    private void applySkin(Skins part) {
        Bitmap body = ((BitmapDrawable) layerImage.getDrawable()).getBitmap();
        Bitmap skin;
        if (part.isUsesGradient()) {
            // draw a gradient
            LinearGradient g = new LinearGradient(0, 0, 0, layerHeight,
                    part.getGradientColors(), null,
                    Shader.TileMode.CLAMP);
            Paint p = new Paint();
            p.setDither(true);
            p.setShader(g);
            skin = Bitmap.createBitmap(layerWidth, layerHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(skin);
            c.drawRect(0, 0, layerWidth, layerHeight, p);
        } else {
            Bitmap original = BitmapFactory.decodeResource(getResources(),
                    part.getImageRes());
            skin = BitmapScaler.scaleToSize(original, layerWidth, layerHeight);

        }
        Bitmap result = Bitmap.createBitmap(layerWidth, layerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(skin, 0, 0, null);
        canvas.drawBitmap(body, 0, 0, paint);
        paint.setXfermode(null);
        layerImage.setImageBitmap(result);
    }

    private void applyEye(int resId) {
        // The prop_clear resource clears the layer and does not draw an image.
        if (resId == R.drawable.prop_clear) {
            eyeImage.setImageBitmap(null);
        } else {
            propBitmap = BitmapFactory.decodeResource(getResources(), resId);
            // The factor makes the eye width equal to layerWidth times the monster's eye scale.
            // For example, layerWidth 527, eye scale 0.5 and a 200 px prop give a factor of about
            // 1.32 and an eye about 263 px wide.
            eyeImage.setImageBitmap(BitmapScaler.scaleByFactor(propBitmap,
                    layerWidth * monster.getEyeScale() / propBitmap.getWidth()));
            onPropApplied(eyeImage);
        }
    }

    // Called after a prop image is set; no effect is applied at present.
    private void onPropApplied(ImageView image) {
    }

    public Monsters getMonster() {
        return monster;
    }

    /**
     * Works like applyEye but uses the mouth layer and the monster's mouth scale.
     */
    private void applyMouth(int resId) {
        if (resId == R.drawable.prop_clear) {
            mouthImage.setImageBitmap(null);
        } else {
            propBitmap = BitmapFactory.decodeResource(getResources(), resId);
            mouthImage.setImageBitmap(BitmapScaler.scaleByFactor(propBitmap,
                    layerWidth * monster.getMouthScale() / propBitmap.getWidth()));
            onPropApplied(mouthImage);
        }
    }

    /**
     * Works like applyEye, but the glasses are sized from the monster's head scale.
     */
    private void applyGlasses(int resId) {
        if (resId == R.drawable.prop_clear) {
            glassImage.setImageBitmap(null);
        } else {
            Bitmap original = BitmapFactory.decodeResource(getResources(),
                    resId);
            propBitmap = BitmapScaler.scaleByFactor(original,
                    layerWidth * monster.getHeadScale() / original.getWidth());
            glassImage.setImageBitmap(propBitmap);
            onPropApplied(glassImage);
        }

    }

    /**
     * Unlike the other props, the head is sized as offs[0] times the monster's fit ratio. offs[1]
     * is an x offset, and the value 2000 centers the head horizontally instead; offs[2] is a y
     * offset. Both offsets are in unscaled body units and are multiplied by the fit ratio and
     * partScale.
     */
    private void applyHead(Heads part) {
        if (part.getImageRes() == R.drawable.prop_clear) {
            headImage.setImageBitmap(null);
        } else {
            Bitmap original = BitmapFactory.decodeResource(getResources(),
                    part.getImageRes());
            Logger.logAll(original.getWidth(), original.getHeight());
            float[] offs = part.getOffsetsFor(monster);
            Logger.logAll("Units: ", offs[0], offs[1], offs[2]);
            propBitmap = BitmapScaler.scaleByFactor(original,
                    offs[0] * monster.getScale());
            headScaleRatio = (float) original.getWidth()
                    / propBitmap.getWidth();
            Logger.logAll(propBitmap.getWidth(), propBitmap.getHeight());
            headImage.setImageBitmap(propBitmap);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headImage
                    .getLayoutParams();
            // For example, offsets {0.8, 40, -30} with ratio 1.318 and partScale 1 give a scale
            // factor of about 1.05, a left margin of layerLeft + 52 and a top margin of layerTop -
            // 39.
            if (offs[1] == 2000) {
                params.leftMargin = 0;
                params.gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                params.gravity = Gravity.NO_GRAVITY;
                // Apply x offset aka left margin
                params.leftMargin = layerLeft
                        + (int) (offs[1] * monster.getScale() * partScale);
            }
            params.topMargin = layerTop
                    + (int) (offs[2] * monster.getScale() * partScale);
            // Setting the params again applies the new margins and gravity to the view that is
            // already laid out.
            headImage.setLayoutParams(params);
            onPropApplied(headImage);
        }
    }

    /**
     * Picks a random skin, eye, mouth and head and applies each through applyPart, so each is
     * recorded and logged; glasses are left as they are.
     */
    public void randomize() {
        applyPart(pickRandom(Skins.values()));
        applyPart(pickRandom(Eyes.values()));
        applyPart(pickRandom(Mouths.values()));
        applyPart(pickRandom(Heads.values()));
    }

    /**
     * Only indexes 1 to length - 1 are returned, so the first value of each enum is never picked.
     */
    private Option pickRandom(Option[] options) {
        int index = (int) Math.floor(Math.random() * options.length);
        while (index == 0 || index > options.length - 1) {
            index = (int) Math.floor(Math.random() * options.length);
        }
        return options[index];
    }

    /**
     * Shows the flash panel and fades it from opaque to clear over 90 ms; the save runs from the
     * end callback.
     */
    public void flashAndSave() {
        flashPanel.setVisibility(View.VISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(90);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Saving only starts after the 90 ms flash fade ends; the panel is hidden and its
                // animation cleared, so it is not captured.
                flashPanel.setVisibility(View.GONE);
                flashPanel.clearAnimation();
                saveToGallery();
            }
        });
        flashPanel.startAnimation(alpha);
    }

    private void saveToGallery() {
        ViewGroup viewToSave = parentLayout;
        try {
            // Invalidates every child except the last, and then the parent, before the capture.
            final int childCount = viewToSave.getChildCount();
            for (int i = 0; i < childCount - 1; i++) {
                View view = viewToSave.getChildAt(i);
                view.invalidate();
            }
            viewToSave.invalidate();
        } catch (Exception e) {
            Logger.logException(e);
        }
        // The capture covers the full area before the 50 px and 76 px reductions, which is the
        // area the layer margins were computed within.
        Bitmap b = Bitmap.createBitmap(availableWidth + 50, availableHeight + 76, Bitmap.Config.ARGB_8888);
        viewToSave.draw(new Canvas(b));
        File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File monstersDir = new File(outDir, "Monsters");
        if (!monstersDir.exists()) {
            monstersDir.mkdir();
        }
        // Named by the current time in milliseconds, under Pictures/Monsters in public external
        // storage.
        File outFile = new File(monstersDir, ("Monster_" + System.currentTimeMillis() + ".png"));
        try {
            monstersDir.mkdirs();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 0 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 0, out);
            byte[] byteArray = out.toByteArray();
            ByteArrayInputStream in = new ByteArrayInputStream(byteArray);
            OutputStream output = new FileOutputStream(outFile);
            // For a ByteArrayInputStream, available() returns every unread byte, so the buffer
            // holds the whole PNG.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            try {
                output.write(buffer);
                in.close();
            } finally {
                output.close();
            }
            // Registers the file with the media scanner so that gallery apps list it; the callback
            // only logs the result.
            MediaScannerConnection.scanFile(getActivity(),
                    new String[] {
                        outFile.toString()
                    }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Logger.info("ExternalStorage", "Scanned " + path + ":");
                            Logger.info("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            Toast.makeText(getActivity(), "Monster saved in Gallery!",
                    Toast.LENGTH_LONG).show();
            GoogleAnalyticsTracker.logPage("SaveImage");
            FlurryTracker.logEvent("SaveImage");
        } catch (IOException e) {
            // A failed write shows an error toast; the interstitial below is shown in both cases
            // and requires the host activity to be a MainActivity.
            Logger.logAll("ExternalStorage", "Error writing " + outFile, e);
            Toast.makeText(getActivity(), "Unable to save Monster!",
                    Toast.LENGTH_LONG).show();
        }

        ((MainActivity) getActivity()).showInterstitialAd();
    }

}
