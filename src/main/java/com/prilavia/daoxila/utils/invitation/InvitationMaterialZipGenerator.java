/*
 * Packs an edited page into a zip on a background thread. It clears the temp material folder,
 * renders an HD JPEG of the page, and saves each image slot as positionid_<id>.jpg. It then writes
 * config.json with the thumbnail name, each image's transform and each text, zips the folder to
 * the temp zip path, and passes the zip file to the listener only on success. Execute arguments,
 * in order: image-view list, text-view list, Float ratio, poster Bitmap, hotel address Bitmap.
 */
package com.prilavia.daoxila.utils.invitation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.prilavia.daoxila.customview.invitation_card.CardItemImageView;
import com.prilavia.daoxila.customview.invitation_card.CardItemTextView;
import com.prilavia.daoxila.entity.invitation.ComplexInfo;
import com.prilavia.daoxila.entity.invitation.InvitationPageMetaEntity;
import com.prilavia.daoxila.entity.invitation.InvitationPageTemplateEntity;
import com.prilavia.daoxila.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationMaterialZipGenerator extends AsyncTask<Object, Object, Boolean>{
	
	public interface OnZipGeneratedListener{
		public void onZipGenerated(File zipFile);
	}

	private Context context;
	private InvitationPageTemplateEntity pageTemplateEntity;
	private OnZipGeneratedListener listener;
	private int width=0;
	private int height=0;
	private ArrayList<CardItemImageView>cardItemImageViews;
	private ArrayList<CardItemTextView> cardItemTextViews;
	private float ratio;
	private File    zipFile;
	private Bitmap postBitmap;
	private Bitmap hotelAddressBitmap;

	public InvitationMaterialZipGenerator(Context context,InvitationPageTemplateEntity pageTemplateEntity,OnZipGeneratedListener listener,int width,int height) {
		this.context = context;
		this.pageTemplateEntity = pageTemplateEntity;
		this.listener = listener;
		this.width =  width;
		this.height = height;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// These are the caller's own lists. The loop below empties them with remove(0), so they
		// must not be reused after this task runs.
		cardItemImageViews = (ArrayList<CardItemImageView>) params[0];
		cardItemTextViews = (ArrayList<CardItemTextView>) params[1];
		ratio =  (Float) params[2];
		postBitmap =  (Bitmap) params[3];
		hotelAddressBitmap = (Bitmap) params[4];

		return generateZipFileInTemplePath();
	}
	
	/**
	 * 在模板路径下生成输出Zip
	 */
	private boolean generateZipFileInTemplePath(){
		try {	
			//清空数据
			InvitationFilePathUtils.clearTempFiles(context);
			
			//将数据文件拷贝到缓存目录
			String materialFolderPathTemp  = InvitationFilePathUtils.generatePageMaterialFolderPathTemp(context);
			// Computed once because the name holds a timestamp. The zip sits inside the temp
			// folder that is about to be zipped.
			String materialZipFilePathTemp = InvitationFilePathUtils.generatePageMaterialZipFilePathTemp(context);
			File materialFolderFile = new File(materialFolderPathTemp);
			if (materialFolderFile.exists()) {
				// delete only removes the folder when it is empty, which clearTempFiles has just
				// arranged; mkdirs then makes sure the folder exists.
				materialFolderFile.delete();
			}
			materialFolderFile.mkdirs();


			//生成缩略图
			String hdImagePath = null ;
			try {
				// Rendering has to happen before the loop below, because that loop removes every
				// view from the lists rebuildPost reads.
				Bitmap resultBitmap = InvitationPostRebuilder.rebuildPost(ratio, width, height, cardItemImageViews, cardItemTextViews, postBitmap, hotelAddressBitmap);
				// The HD image is saved as a quality-80 JPEG in the temp folder, and the bitmap is
				// recycled right after compressing.
				hdImagePath = materialFolderPathTemp + "hdImage_"+System.currentTimeMillis()+".jpg";
				FileOutputStream   hdFilefos = null;
				try {
					File hdImageFile = new File(hdImagePath);
					hdFilefos = new FileOutputStream(hdImageFile);
					resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, hdFilefos);
					resultBitmap.recycle();
					System.gc();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}finally{
					try {
						if (hdFilefos != null) {
							hdFilefos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}catch (OutOfMemoryError er){
				// When rendering runs out of memory, hdImagePath stays null. The thumbnail
				// substring then throws, and the generic catch turns that into false.
				er.printStackTrace();
			}
					
			//算出文本信息和图片信息,并生成对应的文件
			JSONObject jsonObject = new JSONObject();
			// Stores only the file name after the last "/", which is a name relative to the zip's
			// contents.
			jsonObject.put("thumbnail", hdImagePath.substring(hdImagePath.lastIndexOf("/")+1));
			JSONArray JSONArray_image = new JSONArray();
			JSONArray JSONArray_text =  new JSONArray();
			// Template entries are walked in order. Each "image" entry takes the next image view
			// and each "text" entry takes the next text view, so both lists must follow the
			// template's order. Other types are skipped.
			for (int i = 0; i < pageTemplateEntity.app.size(); i++) {
				InvitationPageMetaEntity pageMataEntity = pageTemplateEntity.app.get(i);
				String positionID = pageMataEntity.postionID;
				if (pageMataEntity.type.equals("image")) {
					//1.将文件拷贝目标路径下
					CardItemImageView cardItemImageView = cardItemImageViews.remove(0);
					File imageFile = new File(materialFolderFile.getAbsolutePath() + File.separator + InvitationFilePathUtils.generateImageNameByPositionId(positionID));
					
					String imagefilePath = cardItemImageView.getImagePath();
					// A path containing "positionid_" is copied as-is. Any other image is
					// re-encoded from the view's bitmap as a quality-100 JPEG under the slot's
					// name.
					if (!TextUtils.isEmpty(imagefilePath) && imagefilePath.contains("positionid_")) {
						FileUtils.copyFile(new File(imagefilePath), imageFile);
					}else {
						Bitmap bitmap = cardItemImageView.getBitmap();
						FileOutputStream fos = new FileOutputStream(imageFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();
					}
					
					//生成对应的信息的json
					ComplexInfo imageComplexInfo = MatrixConverter.toComplexInfo(new Matrix(cardItemImageView.getImageMatrix()), cardItemImageView, ratio);
					
					JSONObject singleEntityJson = new JSONObject();
					try {
						singleEntityJson.put("positionId",""+positionID);
						singleEntityJson.put("a", ""+imageComplexInfo.a);
						singleEntityJson.put("b", ""+imageComplexInfo.b);
						singleEntityJson.put("c", ""+imageComplexInfo.c);
						singleEntityJson.put("d", ""+imageComplexInfo.d);
						singleEntityJson.put("tx",""+imageComplexInfo.tx);
						singleEntityJson.put("ty",""+imageComplexInfo.ty);
						
						singleEntityJson.put("dynamicEffects", cardItemImageView.getAnimationType().getValue());
						
						JSONArray_image.put(singleEntityJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}		
					
					
				}else if (pageMataEntity.type.equals("text")) {
					//将文件字符串输出到配置文件中
					CardItemTextView cardItemTextView = cardItemTextViews.remove(0);
					JSONObject singleEntityJson = new JSONObject();
					try {
						singleEntityJson.put("positionId",""+positionID);
						// Stores the view's full text, not the line-trimmed version rebuildPost
						// may have drawn.
						singleEntityJson.put("contentText", cardItemTextView.getText());
						singleEntityJson.put("dynamicEffects", cardItemTextView.getAnimationType().getValue());
						JSONArray_text.put(singleEntityJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}		
				}
			}
			jsonObject.put("imageArray", JSONArray_image);
			jsonObject.put("textArray", JSONArray_text);
			String configString = jsonObject.toString();
			File configFile = new File(materialFolderFile.getAbsolutePath() + File.separator + "config.json");
			configFile.createNewFile();	
			FileOutputStream configFos = new FileOutputStream(configFile);
			configFos.write(configString.getBytes());
			configFos.flush();
			configFos.close();
			
			// 输出Zip文件
			ZipUtil.zipFolder(materialFolderFile.getPath(), materialZipFilePathTemp);
			// Set only after zipping finishes; onPostExecute reads it.
			zipFile = new File(materialZipFilePathTemp);
			return true;
		} catch (JSONException e) {
			// All failures are logged and reported as false, which means the listener is never
			// called.
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// On failure there is no callback at all, so callers that wait for one get nothing.
		if (result) {
			if (listener != null) {
				listener.onZipGenerated(zipFile);
			}
		}
	}
}
