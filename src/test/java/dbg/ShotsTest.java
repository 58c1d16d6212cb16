package dbg;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.view.View;
import com.meltavio.phototoword.*;
import com.meltavio.phototoword.comom.Doc;
import com.meltavio.phototoword.camera.CameraActivity;
import com.meltavio.phototoword.cropper.CropperActivity;
import com.meltavio.phototoword.docs.DocChildrenActivity;
import com.meltavio.phototoword.ui.*;
import com.meltavio.phototoword.preview.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import java.io.*;
import java.util.*;
import static org.robolectric.Shadows.shadowOf;
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotsTest {
  static void shot(View root, String name) throws Exception {
    int w = root.getWidth() > 0 ? root.getWidth() : 320, h = root.getHeight() > 0 ? root.getHeight() : 470;
    if (root.getWidth() == 0) { root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST)); root.layout(0,0,320,root.getMeasuredHeight()); w=320; h=root.getMeasuredHeight(); }
    Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b); c.drawColor(Color.DKGRAY); root.draw(c);
    try (FileOutputStream out = new FileOutputStream("/tmp/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
  }
  static void act(Activity a, String name) throws Exception { TestSupport.settle(); shot(a.getWindow().getDecorView(), name); }
  @Test public void shots() throws Exception {
    new File("/tmp/shots").mkdirs();
    TestSupport.mountStorage();
    File dir = TestSupport.cacheDir();
    Doc d1 = TestSupport.page("doc 12-01 10-00", 1000L, 2L, TestSupport.jpeg(dir, "a.jpg", 120, 160, Color.rgb(230,230,200)));
    TestSupport.page("doc 12-01 10-00", 1000L, 1L, TestSupport.jpeg(dir, "b.jpg", 120, 160, Color.rgb(200,230,230)));
    TestSupport.page("Receipts", 2000L, 1L, TestSupport.jpeg(dir, "c.jpg", 160, 120, Color.rgb(230,200,230)));
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    act(main, "main");
    main.findViewById(R.id.main_camera).performClick();
    shadowOf(LeApplication.getInstance()).grantPermissions(android.Manifest.permission.CAMERA);
    CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    act(cam, "camera");
    DocChildrenActivity ch = Robolectric.buildActivity(DocChildrenActivity.class, new Intent(main, DocChildrenActivity.class).putExtra("doc", d1)).setup().get();
    act(ch, "children");
    ((android.view.ViewGroup) ch.findViewById(R.id.menu)).getChildAt(1).performClick();
    act(ch, "children_select");
    CropperActivity cr = Robolectric.buildActivity(CropperActivity.class, new Intent(main, CropperActivity.class).putExtra("doc", d1)).setup().get();
    act(cr, "cropper");
    FilterActivity fi = Robolectric.buildActivity(FilterActivity.class, new Intent(main, FilterActivity.class).putExtra("doc", d1)).setup().get();
    act(fi, "filter");
    List<Doc> docs = TestSupport.rows();
    PreviewActivity pr = Robolectric.buildActivity(PreviewActivity.class, new Intent(main, PreviewActivity.class).putExtra("TO_PREVIEW_OPTIONS", new PreviewOptions.PreviewOptionsBuilder().setMode(1).setDocs(docs).setPosition(0).build())).setup().get();
    act(pr, "preview");
    PreviewWrapper w = new PreviewWrapper(); w.doc = d1;
    EditActivity ed = Robolectric.buildActivity(EditActivity.class, new Intent(main, EditActivity.class).putExtra("preview_wrapper", w)).setup().get();
    act(ed, "edit");
    SettingsActivity se = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    act(se, "settings");
    se.findViewById(R.id.pdf_size_layout).performClick();
    TestSupport.settle();
    shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "dialog_pagesize");
    act(Robolectric.buildActivity(AboutActivity.class).setup().get(), "about");
    new com.meltavio.phototoword.feedback.RatingDialog(main, main).build().show3();
    TestSupport.settle();
    shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "dialog_rating");
    com.meltavio.phototoword.view.LeDialog le = new com.meltavio.phototoword.view.LeDialog(main); le.setMessage(R.string.doc_delete_prompt_text); le.setPositiveText(R.string.delete); le.show();
    TestSupport.settle();
    shot(le.getWindow().getDecorView(), "dialog_le");
  }
}
