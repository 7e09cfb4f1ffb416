/*
 * Builds a news submission from a title, an anonymous flag, a required cover image and a body made
 * of a leading text box followed by image and text pairs. Every chosen or captured image is
 * compressed through CompressImageHelper and previewed with Fresco. imagePathLists keeps the body
 * image order, and selectImage maps each path to its views, which updateLinearImageContainer
 * rebuilds the container from. Sending first uploads every image path, cover first, with
 * UploadImageTask; when that succeeds, the JSON built from UploadImageTask.uploadResult is sent
 * with UploadWordTask. Input survives re-creation through the Parcelable SaveData, and Back or
 * Home ask before any input is discarded.
 */
package com.telnenex.onionnews.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnenex.common.ECB;
import com.telnenex.common.utils.UnicodeUtils;
import com.telnenex.data.account.AccountManager;
import com.telnenex.onionnews.R;
import com.telnenex.onionnews.asyncTask.UploadImageTask;
import com.telnenex.onionnews.asyncTask.UploadWordTask;
import com.telnenex.onionnews.ui.utils.CompressImageHelper;
import com.telnenex.onionnews.ui.utils.FindViewById;
import com.telnenex.onionnews.ui.utils.FrescoImageUtil;
import com.telnenex.onionnews.ui.utils.GetPathFromUri4kitkat;
import com.telnenex.onionnews.ui.widget.ActionSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投稿的页面
 */
public class TougaoActivity extends BaseActivity implements View.OnClickListener {
    private EditText etTitle;

    private ImageView imgNiming;

    private TextView tvNiming;

    //选择图片
   private ImageView imgSelectImg;

    /**
     * Path of the camera output, relative to the external storage root. showActionSheet sets it
     * before the camera starts and onActivityResult reads it back; being static, it is shared by
     * every instance of this activity in the process.
     */
    private static String photoPath;
    /**
     * Request codes come in pairs that showActionSheet receives as (take, choose): 1 and 2 for
     * body images, 3 and 4 for the cover; onActivityResult routes on them.
     */
    private static final int CONTENT_CHOOSE_PICTURE_REQUEST_CODE=2;
    public static final int COVER_CHOOSE_PICTURE_REQUEST_CODE=4;
    public static final int CONTENT_TAKE_PICTURE_REQUEST_CODE=1;
    public static final int COVER_TAKE_PICTURE_REQUEST_CODE=3;
    /**
     * Holds topEditText as its first child, then, for each body image, its image item followed by
     * its text box.
     */
    private LinearLayout linearNewsContainer;//新闻内容容器

    /**
     * Inflated once in initView and re-added at the head of the container on every rebuild, so it
     * keeps its EditText across rebuilds.
     */
    private  View topEditText;//最开始默认的编辑框
    /**
     * Snapshot of the top text taken by SaveStringData and written back by ReSetStringData.
     */
    private  String topString;//最开始默认的

    private ImageView imgSend;
    /**
     * Bundle key under which SaveData is saved and restored.
     */
    private static final String KEY="key";
    private LinearLayout linearNewsCoverImage;//封面图片容器
    /**
     * Its visibility doubles as the cover state: VISIBLE means no cover is set, GONE means one is
     * shown; CheckMust and checkInput both test it.
     */
    private TextView tvAddNewsCoverImage;//添加图片的TextView

    /**
     * Toggled by the anonymous button; being static, a true value carries over to the next
     * instance of this activity in the same process.
     */
    private static boolean ifniming=false;//默认为实名发表
    /**
     * Static so the two icons are decoded at most once per process; init only decodes them when
     * they are still null.
     */
    private static Bitmap niming_chose;//匿名选中图标
    private static Bitmap niming_unchose;//匿名未选中图标

    /**
     * Set only after the cover preview compresses successfully, and reset to null when the cover
     * is deleted or fails; it becomes element 0 of getAllImagePath and the key getJson looks up in
     * uploadResult.
     */
    private String newsCoverImagePath;//新闻封面图片

    /**
     * Ordered body image paths; this order drives both the container layout and the content
     * markup.
     */
    private List<String> imagePathLists=new ArrayList<>();
    /**
     * A path gets an entry only once its views are built, so a path still being compressed has
     * none.
     */
    private Map<String,ImageEditHolder> selectImage=new HashMap<>();//key:imagePath,value:ImageEditHolder


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before the layout, which contains SimpleDraweeView, is
        // inflated.
        Fresco.initialize(this);
        setContentView(R.layout.activity_tougao);
        //初始化View
        initView();
        // init registers listeners on views that initView has already looked up, so it must run
        // second.
        init();
       if(!AccountManager.getInstance(this).isLogined())
       {
           // The dialog cannot be cancelled and its only button finishes the activity, so a user
           // who is not logged in cannot stay on this screen.
           new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("你还未登录,不能投稿").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   finish();
               }
           }).create().show();
       }
    }


    /**
     * 做一些初始化性的操作
     */
    private void init(){
        imgSelectImg.setOnClickListener(this);
        imgNiming.setOnClickListener(this);
        imgSend.setOnClickListener(this);
        tvAddNewsCoverImage.setOnClickListener(this);
        // The static icon may already hold a bitmap decoded by an earlier instance, so decoding
        // happens only when it is null.
        if(niming_chose==null) {
            niming_chose = BitmapFactory.decodeResource(getResources(), R.drawable.onion_design_niming_chose);
        }

        if(niming_unchose==null) {
            niming_unchose = BitmapFactory.decodeResource(getResources(), R.drawable.onion_design_niming_unchose);
        }
        // Draws the current flag, which may still be true from an earlier instance.
        showNiming();

        // Added before any image pair, so the top text box is the container's first child.
        linearNewsContainer.addView(topEditText);


    }

    /**
     * 初始化View
     */
    private void initView() {
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        // The finder's typed lookup methods are used per view kind; the cover container is looked
        // up directly.
        FindViewById<TougaoActivity,View> finder=new FindViewById<>(this);
        imgSend=finder.fi(R.id.ac_tougao_img_send);
        etTitle=finder.fe(R.id.ac_tougao_et_title);
        imgNiming=finder.fi(R.id.ac_tougao_img_ifniming);
        tvNiming=finder.ft(R.id.ac_tougao_tv_nimingfabiao);
        imgSelectImg=finder.fi(R.id.ac_tougao_img_selectpicture);
        linearNewsContainer=finder.fl(R.id.ac_tougao_linear_newscontainer);
        tvAddNewsCoverImage=finder.ft(R.id.ac_tougao_tv_addNewsCover);
        linearNewsCoverImage=(LinearLayout)findViewById(R.id.ac_tougao_linear_newscoverimage);
        // Inflated without a parent; init and every later rebuild attach it to the container.
        topEditText= LayoutInflater.from(TougaoActivity.this).inflate(R.layout.item_ac_tougao_edittext, null);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            //投稿
            case R.id.ac_tougao_img_send:
                // CheckMust returns the first message to show, or null when everything required is
                // present.
                String result = CheckMust();
                if(result!=null){
                    Toast.makeText(TougaoActivity.this,result,Toast.LENGTH_SHORT).show();
                }else{
                    // Text upload waits for this task to succeed, because getJson and getContent
                    // read the server addresses for the cover and body images from
                    // UploadImageTask.uploadResult.
                    UploadImageTask task=new UploadImageTask(TougaoActivity.this, new ECB() {
                        @Override
                        public void onSuccess(Object result) {
                            String json = getJson();
                            System.out.println("JSON:"+json);
                            UploadWordTask task=new UploadWordTask(TougaoActivity.this);
                            task.execute(json);
                        }

                        @Override
                        public void onFailed(Object result) {

                        }
                    });
                    //注意:第一张是封面图片
                    task.execute(getAllImagePath());
                }
                break;
            case R.id.ac_tougao_tv_addNewsCover:
                showActionSheet(COVER_TAKE_PICTURE_REQUEST_CODE,COVER_CHOOSE_PICTURE_REQUEST_CODE);
                break;
            case R.id.ac_tougao_img_selectpicture: //选择图片
                showActionSheet(CONTENT_TAKE_PICTURE_REQUEST_CODE,CONTENT_CHOOSE_PICTURE_REQUEST_CODE);
                break;
            case R.id.ac_tougao_img_ifniming://匿名发表
                // Flips the static flag, then redraws icon and text color to match it.
                ifniming=!ifniming;
                showNiming();
                break;
        }
    }

    //匿名图标和文字跟随ifniming
    private void showNiming() {
        if(ifniming){
            imgNiming.setImageBitmap(niming_chose);
            tvNiming.setTextColor(Color.BLACK);
        }else{
            imgNiming.setImageBitmap(niming_unchose);
            tvNiming.setTextColor(Color.GRAY);
        }
    }

  //生成Json字符串，用于发送到服务器上
    private String getJson() {
        JSONObject info=new JSONObject();
        try {
            // The author field is always this fixed string; whether the post is anonymous is
            // carried only by the anonymous field.
            info.put("author","匿名者");
            info.put("anonymous",ifniming);
            info.put("title",etTitle.getText().toString());
            // Looked up by the cover path that was passed to the upload task as element 0.
            info.put("coverImg", UploadImageTask.uploadResult.get(newsCoverImagePath));
            info.put("content",getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info.toString();
    }
 //获取用于上传的文本内容
    private String getContent() {
        // With top text "hi" and one image p that uploaded as u followed by the text "there", the
        // builder holds <text>hi</text><img href="u"></img><text>there</text>.
        StringBuilder sb=new StringBuilder();

        BuilderAppendText(sb, getEditTextString(topEditText));
        //遍历图片,依次拼接图片和其后的文本
        for(String s:imagePathLists){
            // A path whose compression has not finished yet has no holder, and so no text.
            ImageEditHolder holder = selectImage.get(s);
            // Each image is written as the address it uploaded to, looked up by its local path,
            // followed by the text box placed under it.
            BuilderAppendImage(sb,UploadImageTask.uploadResult.get(s));
            BuilderAppendText(sb,holder==null?"":getEditTextString(holder.editText));
        }

        System.out.println("conteent:"+sb.toString());

        // The assembled markup goes through UnicodeUtils.gbEncoding before it is returned.
        return UnicodeUtils.gbEncoding(sb.toString());

    }
    private void BuilderAppendText(StringBuilder sb,String text){
        sb.append("<text>");
        sb.append(text);
        sb.append("</text>");
    }
    private void BuilderAppendImage(StringBuilder sb,String img){
        sb.append("<img href=\"");
        sb.append(img);
        sb.append("\"></img>");

    }
    //获取封面图片和所有要上传图片的路径
    private String[] getAllImagePath(){
        // One extra slot at the front for the cover: with two body images a and b the result is
        // [cover, a, b].
        String[] result=new String[imagePathLists.size()+1];
        result[0]=newsCoverImagePath;
        for(int i=0;i<imagePathLists.size();i++){
            result[i+1]=imagePathLists.get(i);
        }
        return result;
    }


    //检查用户输入的信息
    private String CheckMust() {
        // Checks run in order and the first failure wins: cover, then title, then body text.
        if(tvAddNewsCoverImage.getVisibility()==View.VISIBLE){
            return "请选择一个封面图片";
        }

        if(TextUtils.isEmpty(etTitle.getText())){
            return "请输入新闻的标题";
        }

        // Body text is required only when there are no images; a single image with empty text
        // passes.
        if(imagePathLists.size()==0){
            if(TextUtils.isEmpty(getEditTextString(topEditText))){
                return "请输入新闻的信息";
            }
        }


        return null;
    }


    //显示弹出框
    private void showActionSheet(final int takePictureRequestCode,final int choosePictureRequestCode) {
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照","从相册选择")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index){
                            case 0:
                                //启动相机程序
                                Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                 // A timestamp-based name under /Cache/ in the external storage
                                 // root; EXTRA_OUTPUT makes the camera write there, so the result
                                 // handler rebuilds this path rather than reading it from the
                                 // returned intent.
                                 photoPath="/Cache/"+System.currentTimeMillis()+".jpg";
                                Uri imageUri=Uri.fromFile(new File(Environment.getExternalStorageDirectory(),photoPath));//拍照保存的Uri
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);//设置Uri保存
                                startActivityForResult(intent,takePictureRequestCode);
                                break;
                            case 1:
                                //从相册选择
                                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                                // The picked content URI comes back in the result intent and is
                                // turned into a file path by getChooseImagePath.
                                intent1.setType("image/*");
                                startActivityForResult(intent1, choosePictureRequestCode);
                                break;
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results fall through with no change.
        if (resultCode==TougaoActivity.RESULT_OK) {
            switch (requestCode) {
                case CONTENT_TAKE_PICTURE_REQUEST_CODE:
                    // Body images are added to the list, while cover images go through
                    // hookBeforeAdd instead.
                    setImageViewWithPath(Environment.getExternalStorageDirectory()+ photoPath);
                    break;
                case CONTENT_CHOOSE_PICTURE_REQUEST_CODE:
                    setImageViewWithPath(getChooseImagePath(data));
                    break;
                case COVER_TAKE_PICTURE_REQUEST_CODE:
                    hookBeforeAdd(Environment.getExternalStorageDirectory() + photoPath);
                    break;
                case COVER_CHOOSE_PICTURE_REQUEST_CODE:
                    hookBeforeAdd(getChooseImagePath(data));
                    break;
            }
        }

    }

    public String getChooseImagePath(Intent data){
        Uri uri = data.getData();
        // Tries GetPathFromUri4kitkat first and falls back to querying the MediaStore DATA column
        // only when that returns an empty path.
        String filePath =GetPathFromUri4kitkat.getPath(this, data.getData());
        if(!TextUtils.isEmpty(filePath)){
            return filePath;
        }else{
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(uri, proj, null,null,null);
            // Starts from the empty result, so it is returned unchanged when the cursor is null or
            // has no rows.
            String path=filePath;
            // 获得图片路径所在列的索引值
            if(cursor!=null)
            {if(cursor.moveToFirst())
            {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 最后根据索引值获取图片路径
                path = cursor.getString(column_index);
            }
            // Closed only inside the null check, since a null cursor has nothing to close.
            cursor.close();
            }
            return path;
        }
    }

    //选择完照片之后显示出来
    private void setImageViewWithPath(String path) {


        // The result arrives through ECB callbacks, and both branches post their work with
        // runOnUiThread because they touch views and the path list.
        CompressImageHelper.compressImage(this, path, new ECB() {
            @Override
            public void onSuccess(Object result) {
                final String compressImagePath = (String) result;
                TougaoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The compressed path is appended with no holder yet, so the rebuild below
                        // creates new views for it.
                        imagePathLists.add(compressImagePath);
                        //更新线性布局
                        updateLinearImageContainer();

                    }
                });
            }

            @Override
            public void onFailed(Object result) {
                TougaoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TougaoActivity.this,"添加图片失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }
    //压缩图片并用于封面图片
    private void hookBeforeAdd(String path){
        // Compresses once here, then addNewsCoverImage compresses that result again for the
        // preview.
        CompressImageHelper.compressImage(this, path, new ECB() {
            @Override
            public void onSuccess(Object result) {
                final String compressImagePath = (String) result;
                TougaoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addNewsCoverImage(compressImagePath);

                    }
                });
            }

            @Override
            public void onFailed(Object result) {
                TougaoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TougaoActivity.this,"添加图片失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


    }
    //更新封面图片
    private void addNewsCoverImage(final String path){
        // Clears any earlier cover so at most one cover item is shown.
        linearNewsCoverImage.removeAllViews();
        //1.加载布局
        final View view = LayoutInflater.from(this).inflate(R.layout.item_ac_tougao_pick_image, null);
        //2.设置图片
        final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.ac_tougao_img_select);
        final ImageView imgDelete = (ImageView) view.findViewById(R.id.ac_tougao_img_delete);
        CompressImageHelper.compressImage(this, path, new ECB() {
            @Override
            public void onSuccess(Object result) {
                final String compressPath = (String) result;
                TougaoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FrescoImageUtil.controller(simpleDraweeView, "file://" + compressPath);
                        imgDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //去掉这个控件
                                linearNewsCoverImage.removeAllViews();
                                // Deleting shows the placeholder again and clears the path, so
                                // CheckMust again asks for a cover.
                                tvAddNewsCoverImage.setVisibility(View.VISIBLE);
                                newsCoverImagePath = null;
                            }
                        });

                        linearNewsCoverImage.addView(view);
                        tvAddNewsCoverImage.setVisibility(View.GONE);
                        // Stores the path this method received, not the preview's compressed path,
                        // so that is what gets uploaded and looked up.
                        newsCoverImagePath=path;

                    }
                });
            }

            @Override
            public void onFailed(Object result) {
                TougaoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed cover leaves no path recorded, so a cover has to be picked
                        // again.
                        newsCoverImagePath=null;
                        Toast.makeText(TougaoActivity.this,"添加图片失败,请重新选择一张 -.-",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }



    //更新图片容器
    private void updateLinearImageContainer() {

        // Texts are captured before the views are detached and are written back by ReSetStringData
        // at the end.
        SaveStringData();
        //将所有添加到容器的东西清空
        linearNewsContainer.removeAllViews();

        // Every holder is marked as not yet added, so each holder is placed back at most once in
        // this pass.
        for(String s:selectImage.keySet()){
            selectImage.get(s).ifBeAdd=false;

        }

      linearNewsContainer.addView(topEditText);

        for(int i=0;i<imagePathLists.size();i++){

            // New views are built for a path with no holder, or whose holder was already placed in
            // this pass; with the list [a, a], the first a re-adds its holder and marks it, and
            // the second a then gets new views that replace the map entry.
            if(!selectImage.containsKey(imagePathLists.get(i))||selectImage.get(imagePathLists.get(i)).ifBeAdd){
                final String souPath = imagePathLists.get(i);
                //1.加载布局
                final View view = LayoutInflater.from(this).inflate(R.layout.item_ac_tougao_pick_image, null);
                final View editText = LayoutInflater.from(TougaoActivity.this).inflate(R.layout.item_ac_tougao_edittext, null);
                //2.设置图片
                final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.ac_tougao_img_select);
                final ImageView imgDelete = (ImageView) view.findViewById(R.id.ac_tougao_img_delete);
                CompressImageHelper.compressImage(this, imagePathLists.get(i), new ECB() {
                    @Override
                    public void onSuccess(Object result) {
                        final String compressPath = (String) result;
                        TougaoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FrescoImageUtil.controller(simpleDraweeView, "file://" + compressPath);
                                imgDelete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //1.找到这张图片在集合中的位置
                                        int index=imagePathLists.indexOf(souPath);
                                        //2.这里将这一组的内容,添加到之前的EditText中
                                        String text = getEditTextString(selectImage.get(souPath).editText);
                                        if(index==0){
                                            setEditTextString(topEditText,getEditTextString(topEditText)+"\n"+text);
                                        }else{
                                            ImageEditHolder holder = selectImage.get(imagePathLists.get(index-1));
                                            setEditTextString(holder.editText,getEditTextString(holder.editText)+"\n"+text);
                                        }
                                        //3.图片集合当中去掉
                                        imagePathLists.remove(souPath);
                                        selectImage.remove(souPath);
                                        //4.更新UI线性容器
                                        updateLinearImageContainer();
                                    }
                                });
                                linearNewsContainer.addView(view);
                                linearNewsContainer.addView(editText);
                                // Only now does the path get a holder, which marks it as placed
                                // for later rebuilds.
                                selectImage.put(souPath,new ImageEditHolder(true,view,editText));
                            }
                        });
                    }

                    @Override
                    public void onFailed(Object result) {
                        TougaoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //将这个不正确的选择图片从List中去除
                                imagePathLists.remove(souPath);
                                Toast.makeText(TougaoActivity.this,"添加图片失败",Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                });

            }else{
                //已有的图片和编辑框直接重新添加
                ImageEditHolder holder = selectImage.get(imagePathLists.get(i));
                linearNewsContainer.addView(holder.view);
                linearNewsContainer.addView(holder.editText);
                holder.ifBeAdd=true;
            }

        }
        // Writes back the texts saved at the start of this pass.
        ReSetStringData();
    }
    //将Map中保存的字符串恢复到EditText中
    private void ReSetStringData() {
        // Restores the top text captured by SaveStringData.
        setEditTextString(topEditText,topString);
        for (String s :selectImage.keySet()){
            ImageEditHolder holder = selectImage.get(s);
            // Every holder in the map gets its saved snapshot back.
            setEditTextString(holder.editText, holder.editTextString);
        }
    }

    //将EditText的字符串保存到Map中去
    private void SaveStringData() {
        topString=getEditTextString(topEditText);
          for (String s :selectImage.keySet()){
             ImageEditHolder holder = selectImage.get(s);
              // Reads every holder in the map, including one whose path has just been removed from
              // the list.
              holder.editTextString=getEditTextString(holder.editText);
          }
    }

    //返回这个编辑框的文本内容
    private String getEditTextString(View e){
        // Every text box layout holds an EditText with id ac_tougao_et_content, looked up inside
        // the given item view; a null text is returned as an empty string.
        EditText editText=(EditText)e.findViewById(R.id.ac_tougao_et_content);
        CharSequence text = editText.getText();
        return text==null?"":text.toString();
    }
    //设置这个编辑框的文本内容
    private void setEditTextString(View e,String text){
        // Uses the same inner EditText lookup as getEditTextString.
        EditText editText=(EditText)e.findViewById(R.id.ac_tougao_et_content);
        editText.setText(text);
    }


    /**
     * 主要是为了重新创建Activity的时候,选择图片的路径不会被清空
     * @param savedInstanceState
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        System.out.println("OnionNews:onRestoreInstanceState");

        // Reads the SaveData written by onSaveInstanceState under KEY.
        final SaveData data = (SaveData) savedInstanceState.getParcelable(KEY);
        data.output();

        // A saved cover is compressed and previewed again just as a new pick would be.
        if(data.coverImagePath!=null){
            addNewsCoverImage(data.coverImagePath);
        }
        if(data.title!=null) {
            // A null title leaves the field as it is.
            etTitle.setText(data.title);
        }

        // The restored list replaces the current one, while selectImage is filled again pair by
        // pair as each image finishes.
        imagePathLists=data.imagesList;
       // A copy is passed on as imageList, so a failed image leaves imagePathLists without
       // shifting the positions that imageList and imageDes share.
       addNewsContentAndImage(0,new ArrayList<>(imagePathLists),data.imageDes,data.topString);

            // The superclass restore runs after this activity's own content has been restored.
            super.onRestoreInstanceState(savedInstanceState);
    }

    //依次恢复每一组图片和编辑框
    private void addNewsContentAndImage(final int position,final List<String> imageList, final List<String> imageDes,final String topString){
        // Each step starts the next one only from its compression callback, so pairs are appended
        // in saved order; with [a, b] and texts [x, y], a is added with x, then b with y, and at
        // position 2 the top text is set.
        if(position==imageList.size()){
            setEditTextString(topEditText,topString);
            return;
        }

        final String imagePath=imageList.get(position);

        //1.加载布局
        final View view = LayoutInflater.from(this).inflate(R.layout.item_ac_tougao_pick_image, null);
        final View editText = LayoutInflater.from(TougaoActivity.this).inflate(R.layout.item_ac_tougao_edittext, null);
        //2.设置图片
        final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.ac_tougao_img_select);
        final ImageView imgDelete = (ImageView) view.findViewById(R.id.ac_tougao_img_delete);
        CompressImageHelper.compressImage(this, imageList.get(position), new ECB() {
            @Override
            public void onSuccess(Object result) {
                final String compressPath = (String) result;
                TougaoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FrescoImageUtil.controller(simpleDraweeView, "file://" + compressPath);
                        imgDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //1.找到这张图片在集合中的位置
                                int index=imagePathLists.indexOf(imagePath);
                                //2.这里将这一组的内容,添加到之前的EditText中
                                String text = getEditTextString(selectImage.get(imagePath).editText);
                                if(index==0){
                                    setEditTextString(topEditText,getEditTextString(topEditText)+"\n"+text);
                                }else{
                                    ImageEditHolder holder = selectImage.get(imagePathLists.get(index-1));
                                    setEditTextString(holder.editText,getEditTextString(holder.editText)+"\n"+text);
                                }
                                //3.图片集合当中去掉
                                imagePathLists.remove(imagePath);
                                selectImage.remove(imagePath);
                                //4.更新UI线性容器
                                updateLinearImageContainer();
                            }
                        });
                        linearNewsContainer.addView(view);
                        linearNewsContainer.addView(editText);
                        // Text and image share a position, so the text saved at that index goes
                        // under this image.
                        setEditTextString(editText, imageDes.get(position));
                        // Keyed by the saved path, the same value kept in imagePathLists, so
                        // delete and rebuild can find it.
                        selectImage.put(imageList.get(position),new ImageEditHolder(true,view,editText));
                        addNewsContentAndImage(position+1,imageList,imageDes,topString);
                    }
                });
            }

            @Override
            public void onFailed(Object result) {
                TougaoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the live list loses the failed path; the copy keeps its positions,
                        // and the chain continues at the next one.
                        imagePathLists.remove(imageList.get(position));
                        Toast.makeText(TougaoActivity.this,"添加图片失败",Toast.LENGTH_SHORT).show();
                        addNewsContentAndImage(position+1,imageList,imageDes,topString);
                    }
                });
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        System.out.println("OnionNews:onSaveInstanceState");
        // Builds one text entry per path in the same order, so image and text stay paired by
        // index.
        List<String> imageDes=new ArrayList<>();
        for(int i=0;i<imagePathLists.size();i++){
            // A path whose compression has not yet finished has no holder, and so no text.
            ImageEditHolder holder = selectImage.get(imagePathLists.get(i));
            imageDes.add(holder==null?"":getEditTextString(holder.editText));
        }
        // SaveData keeps the list reference, and writeToParcel flattens it when the bundle is
        // written.
        outState.putParcelable(KEY,new SaveData(newsCoverImagePath,etTitle.getText().toString(),getEditTextString(topEditText),imagePathLists,imageDes));

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back press with nothing entered goes straight to the default handling. Otherwise the
        // discard dialog is shown, and the press ends there.
        if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
            //询问用户是否放弃编辑
            if(!checkInput()){
                return super.onKeyDown(keyCode, event);
            }else{
                IfGiveUpData();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void IfGiveUpData() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("警告")
                .setMessage("你确定要放弃你已经输入的信息吗?")
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Discarding opens MainActivity and finishes this screen; the negative
                        // button only closes the dialog.
                        dialog.dismiss();
                        //跳转到MainActivity
                        Intent intent=new Intent();
                        intent.setClass(TougaoActivity.this,MainActivity.class);
                        startActivity(intent);
                        TougaoActivity.this.finish();
                    }
                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //继续编辑
                    }
                }).create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            // 返回按钮
            case android.R.id.home:
                if(checkInput()){
                    IfGiveUpData();
                }else{
                    return super.onOptionsItemSelected(item);
                }
                break;
        }
        // Every other item id is also reported as handled.
        return true;
    }

    private boolean checkInput() {
        // True when the title, a body image, the top text or a shown cover is present; texts under
        // images are not checked, since any image already makes this true.
        return !TextUtils.isEmpty(etTitle.getText().toString())
                ||imagePathLists.size()!=0
              ||!TextUtils.isEmpty(getEditTextString(topEditText))
                ||tvAddNewsCoverImage.getVisibility()==View.GONE;
    }

    /**
     * Parcel layout: cover path, title and top text, then a count followed by that many image
     * paths, then a count followed by that many texts; the Parcel constructor reads back in the
     * same order.
     */
    private static class SaveData implements Parcelable{
        private String coverImagePath;
        private String title;
        private String topString;
        private List<String> imagesList;
        private List<String> imageDes;
        /**
         * Both counts are taken when the object is built, a null list counting as 0, and
         * writeToParcel writes exactly that many entries.
         */
        private int imagesListSize;
        private int imageDesSize;
        private SaveData(String coverImagePath, String title,String topString, List<String> imagesList, List<String> imageDes) {
            this.coverImagePath = coverImagePath;
            this.title = title;
            this.topString=topString;
            this.imagesList = imagesList;
            imagesListSize=this.imagesList==null?0:this.imagesList.size();
            this.imageDes = imageDes;
            imageDesSize=this.imageDes==null?0:this.imageDes.size();
        }

        /**
         * Reading always produces non-null lists, empty when the counts are 0.
         */
        public SaveData(Parcel source) {
            coverImagePath=source.readString();
            title=source.readString();
            topString=source.readString();
            imagesList=new ArrayList<>();
            imageDes=new ArrayList<>();
            imagesListSize = source.readInt();
            for(int i=0;i<imagesListSize;i++){
                imagesList.add(source.readString());
            }
            imageDesSize = source.readInt();
            for(int i=0;i<imageDesSize;i++){
                imageDes.add(source.readString());
            }
        }

        @Override
        public int describeContents() {
            // The parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
           dest.writeString(coverImagePath);
            dest.writeString(title);
            dest.writeString(topString);
            dest.writeInt(imagesListSize);
            for(int i=0;i<imagesListSize;i++){
                dest.writeString(imagesList.get(i));
            }
            dest.writeInt(imageDesSize);
            for(int i=0;i<imageDesSize;i++){
                dest.writeString(imageDes.get(i));
            }
        }
        public static final Creator<SaveData> CREATOR=new Creator<SaveData>() {
            @Override
            public SaveData createFromParcel(Parcel source) {
                return new SaveData(source);
            }

            @Override
            public SaveData[] newArray(int size) {
                return null;
            }
        };
        /**
         * Prints every field and list entry to standard output.
         */
        public void output(){
            System.out.println("coverImagePath:"+coverImagePath);
            System.out.println("title:"+title);
            System.out.println("topString:"+topString);
            if(imagesList!=null) {
                for (String s : imagesList) {
                    System.out.println("Path:" + s);
                }
            }
            if(imageDes!=null) {
                for (String s : imageDes) {
                    System.out.println("Des:" + s);
                }
            }

        }

    }

    /**
     * 图片和编辑框的保存
     */
    private class ImageEditHolder{
        /**
         * The image item view, with preview and delete button.
         */
        View view;
        /**
         * Root of the text box item placed under the image; its EditText is found by
         * getEditTextString.
         */
        View editText;
        /**
         * Set to false at the start of a rebuild and to true once the holder is placed, which
         * tells duplicates apart.
         */
        boolean ifBeAdd;
        /**
         * Last text saved by SaveStringData; the constructor leaves it null until the first save.
         */
        String editTextString;

        public ImageEditHolder(boolean ifBeAdd, View view, View editText) {
            super();
            this.ifBeAdd = ifBeAdd;
            this.view = view;
            this.editText = editText;
        }
    }
}
