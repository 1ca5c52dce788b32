/*
 * Builds every path used for invitation data under an "invitations" folder in the app's data
 * directory, and runs the file work on those paths. The file work covers copying a template zip
 * out of assets, moving the temporary page-material folder to its final place, clearing temp and
 * result files, and wiping the whole root except the default template's folder. It also measures
 * and formats the size of that root. Each path starts from getLocalPathDomin, so changing it moves
 * them all. Page-material paths read the current user's id from PrilaviaApplication.getUserInfo(),
 * so user info must be set before they are built. The temp folder ("temp_inid"/"temp_pageid") is
 * filled by the zip generator and later copied out by moveCoverPageMatterFilesByInidAndPageId.
 */
package com.prilavia.daoxila.utils.invitation;

import android.content.Context;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public class InvitationFilePathUtils {
	
	/**
	 * deleteFile and getFolderByteSize both skip any folder named "tid_" plus this id, so the
	 * default template survives a wipe and is left out of the reported size.
	 */
	public  static final String DEFAULT_TEMPLATE_ID = "1";
	public  static final String DEFAULT_TEMPLATE_NAME = "template_3.zip";
	
	private static final String PAGE_MATTERS_DATA_NAME_PREFIX = "page_";
	private static         final String TEMPLATES              = "templates";
	private static         final String PAGE_MATTERS           = "pageMatters";
	private static         final String TEMPLATE_ID_PREFIX     = "tid_";

    /**
     * This is the root for all invitation data: the invitations folder in the app's data
     * directory, for example "/data/data/pkg/invitations/".
     */
    private static String getLocalPathDomin(Context context) {
        return context.getApplicationInfo().dataDir+File.separator+"invitations" + File.separator;
    }


	public static String generateTemplatesFolder(Context context){
		return getLocalPathDomin(context)+TEMPLATES+File.separator;
	}

	public static String generateTemplateFolderPathByTid(Context context,String templateId){
		// Ends with "/", so a file name can be appended directly; for templateId "7" this gives
		// ".../invitations/templates/tid_7/".
		return getLocalPathDomin(context)+TEMPLATES+File.separator+TEMPLATE_ID_PREFIX+templateId+"/";
	}

	public static String generateDownloadZipPathTemp(Context context) {
		return getLocalPathDomin(context)+"download_tmp"+ File.separator+"tmpdata.zip";
	}

	public static String generateTemplatePageListJsonPath(Context context,String templateId){
		return generateTemplateFolderPathByTid(context, templateId) + "data.json";
	}




	
	public static String generateTemplatePageZipPathByPageId(Context context,String pageId){
		// Page zips sit directly in the templates folder rather than in a tid_ folder; pageId "42"
		// gives ".../invitations/templates/42.zip".
		return generateTemplatesFolder(context) + generateTemplatePageZipFileNameByPageId(pageId);
	}

	public static String generateTemplatePageZipFileNameByPageId(String pageId){
		return pageId+".zip";
	}
	
	public static boolean hasDownLoadedTemplateByTid(Context context ,String templateId){
		// Checks only that the folder exists, not what it holds.
		return new File(generateTemplateFolderPathByTid(context, templateId)).exists();
	}
	
	public static boolean hasDownLoadedTemplatePageByPageId(Context context,String pageId){
		return new File(generateTemplatePageZipPathByPageId(context, pageId)).exists();
	}
	
	
	
	/**
	 * Copies the asset named sourceName into the template folder for tid under the same name,
	 * creating the folder if needed. I/O errors are logged and reported as false.
	 */
	public static boolean writeZipFromAssetsToFile(Context context,String sourceName, String tid) {
		InputStream mInput = null;
		FileOutputStream mOutput = null;
		try {
			mInput = context.getAssets().open(sourceName);
			File mid=new File(generateTemplateFolderPathByTid(context, tid));
			if (!mid.exists()) {
				mid.mkdirs();
			}
			File file=new File(generateTemplateFolderPathByTid(context, tid)+sourceName);
			if (!file.exists()) {
				file.createNewFile();
			}
		    mOutput = new FileOutputStream(file);
		    // Only the count returned by each read is written, because the last read usually fills
		    // only part of the 1 KB buffer.
		    byte[] buffer = new byte[1024];
			int offset = 0;
			while ((offset = mInput.read(buffer)) != -1) {
			  mOutput.write(buffer, 0, offset);
			}
			 mOutput.flush();
			mInput.close();
			mOutput.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The finally block closes whichever streams were opened when an exception skipped the
			// closes in the try.
			try {
				if (mInput != null) {
					mInput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (mOutput != null) {
					mOutput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String generateImageNameByPositionId(String positionId){
		return  "positionid_"+positionId+".jpg";
	}

	public static String generatePageMaterialFolderPathTemp(Context context) {
	    // The temp material folder is an ordinary page folder with fixed ids, so it lives under
	    // the current user's uid_ folder like the others.
	    return generatePageMaterialFolderPathByInidAndPageId(context, "temp_inid", "temp_pageid");
	}
	
	  public static String generatePageMaterialFolderPathByInidAndPageId(Context context,String inid, String pageId) {
	        // For userid 5, inid "9" and pageId "3" this gives
	        // ".../invitations/pageMatters/uid_5/9/page_3/".
	        return getLocalPathDomin(context) 
	        		+ PAGE_MATTERS 
	        		+ File.separator
	        		+ "uid_"+ PrilaviaApplication.getUserInfo().userid
	        		+ File.separator + inid
	        		+ File.separator + PAGE_MATTERS_DATA_NAME_PREFIX + pageId 
	        		+ File.separator;
	    }
	  
	  public static String generatePageMaterialZipFilePathTemp(Context context) {
		  return generatePageMaterialZipFilePathByInidAndPageId(context, "temp_inid", "temp_pageid");
	  }
	  
	  private static String generatePageMaterialZipFilePathByInidAndPageId(Context context, String inid, String pageId) {
	        // The zip goes inside the page folder and is named page_<current millis>.zip, so every
	        // call returns a new name. Callers must keep the string they got rather than call
	        // again.
	        return getLocalPathDomin(context) 
	        		+ PAGE_MATTERS 
	        		+ File.separator
	        		+ "uid_"+ PrilaviaApplication.getUserInfo().userid
	        		+ File.separator + inid
	        		+ File.separator + PAGE_MATTERS_DATA_NAME_PREFIX + pageId 
	        		+ File.separator + PAGE_MATTERS_DATA_NAME_PREFIX + System.currentTimeMillis()+".zip";
	    }
	  
	  public static boolean hasDownLoadedPageMaterialsByInidAndPageId(Context context,String inid,String pageId){
		  // True exactly when the page folder exists.
		  boolean hasDownLoad = true;
		    File pageMaterialInitFile = new File(generatePageMaterialFolderPathByInidAndPageId(context, inid, pageId));
			if (!pageMaterialInitFile.exists()) {
				hasDownLoad = false;				
			}
			return hasDownLoad;
		}
	  
	  /**
	   * Copies the temp material folder's tree into the folder for inid/pageId, then removes the
	   * temp folder's direct children. Files sitting directly in the target folder are deleted
	   * before the copy.
	   */
	  public static void moveCoverPageMatterFilesByInidAndPageId(Context context,String inid, String pageId) throws IOException{
		  String tempFolderStringPath = generatePageMaterialFolderPathByInidAndPageId(context, "temp_inid", "temp_pageid");
		  // Drops the trailing "/" so the path names the folder itself, because renameFilePath
		  // joins child names onto it.
		  String oldPath = tempFolderStringPath.substring(0,tempFolderStringPath.lastIndexOf("/"));
		  String newPath = generatePageMaterialFolderPathByInidAndPageId(context, inid, pageId);
		  newPath = newPath.substring(0,newPath.lastIndexOf("/"));
		  
		  File newFolder = new File(newPath);
		  if (newFolder.exists() && newFolder.isDirectory()) {
			File[] files = newFolder.listFiles();
			for (int j = 0; j < files.length; j++) {
				files[j].delete();
			}
		  }
		  
		  // 移动文件夹
		  File orignFolder = new File(oldPath);
		  renameFilePath(orignFolder, newPath);
		  
		  File[] files = orignFolder.listFiles();
		  for (int i = 0; i < files.length; i++) {
			files[i].delete();
		  }
	  }


	/**
	 * Despite the name, this copies rather than moves: a file is copied to newPath, creating
	 * parent folders as needed. An empty folder is recreated with mkdirs, and a non-empty one is
	 * walked child by child. Nothing is removed from the source.
	 */
	private static void renameFilePath(File file,String newPath) throws IOException{
		if (file.isFile() ) {
			File rootNewPath = new File(newPath);
			if(!rootNewPath.exists()){
				if(!rootNewPath.getParentFile().exists()){
					rootNewPath.getParentFile().mkdirs() ;
				}
				rootNewPath.createNewFile();
			}
			FileUtils.copyFile(file, rootNewPath);
		}else{
			String[] fileLists =  file.list();
			
			if (fileLists.length<=0) {
				File rootNewPath = new File(newPath) ;
				if(!rootNewPath.exists()){
					rootNewPath.mkdirs() ;
				}
			}else{
				for(int i=0; i<fileLists.length; i++){
		            // A separator is added only when newPath does not already end with "/", so
		            // child paths never get a doubled slash.
		            renameFilePath(new File(file.getAbsolutePath()+File.separator+fileLists[i]), newPath+( (newPath.endsWith("/")) ? "" : File.separator) +fileLists[i]) ;
		        }
			}
		}
	}

	/**** 
	 * 清除结果图片 
	 * ****/
	public static void deleteResultImageFile(Context context) {
		// Looks only at the root folder's direct entries and deletes those whose names contain
		// "hdImage_".
		String[] fileNames = new File(getLocalPathDomin(context)).list();
		if (fileNames == null) {
			return;
		}
		for (int i = 0; i < fileNames.length; i++) {
			String filename = fileNames[i];
			if (filename.contains("hdImage_")) {
				new File(getLocalPathDomin(context)+filename).delete();
			}
		}
	}

	  /**** 
	   * 清除临时文件 
	   * ****/
	  public static void clearTempFiles(Context context){
		  // Only the direct children of the temp folder are deleted, not the folder itself.
		  String tempFolder = generatePageMaterialFolderPathByInidAndPageId(context, "temp_inid", "temp_pageid");
		  File file = new File(tempFolder);
		  if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}else {
				File[] files = file.listFiles();
				for (File child : files) {
					child.delete();
				}
			}
		}
	  }
	  
	  /**** 
	   * 清楚请帖相关的所有数据 
	   * ****/
	  public static void clearInvitationDatas(Context context){
		  // Returns without doing anything when the root is missing or is a plain file.
		  String mpath = getLocalPathDomin(context);
		  File file = new File(mpath);
		  if (!file.exists()) {
			  return;
		  }
		  
		  if(file.isFile()){
			  return ;
		  }
		  deleteFile(file);
		  
	  }
	  
	  /**
	   *  递归删除文件   只保留默认模板的文件
	   *  */
		public static void deleteFile(File file) {
		 // Recurses through the tree and skips any entry named "tid_1" at every level. A folder is
		 // deleted only once it ends up empty, so the folders above the default template remain.
		 if(file.isFile()){
		  file.delete();
		 }else{
		 
			 File[] f=file.listFiles();
			 if(f.length==0){
				 file.delete();
			 }else{
				 for(int i=0;i<f.length;i++){
				  if (!f[i].getName().equals("tid_"+DEFAULT_TEMPLATE_ID)) {
					 deleteFile(f[i]);
				 }
			 }
	
			 if(file.listFiles().length==0){
				 file.delete(); 
			 }
		 }
		}
	  }

		// 获取文件夹大小
		public static String getInvitationDataSize(Context context) {
			// Reports the root's size with the default template's folder excluded.
			return getFormatedSizeByBytes(getFolderByteSize(new File(getLocalPathDomin(context))));
		}

		public static long getFolderByteSize(File file) {
			// A missing file counts as 0. An exception while listing is logged, and the sum
			// gathered so far is returned.
			if (!file.exists())
				return 0;
			long size = 0;
			try {
				File[] fileList = file.listFiles();
				for (int i = 0; i < fileList.length; i++) {
					// 如果下面还有文件
					if (fileList[i].isDirectory()) {
						if (fileList[i].getName().equals("tid_" + DEFAULT_TEMPLATE_ID)) {
							continue;
						}
						size = size + getFolderByteSize(fileList[i]);

					} else {
						size = size + fileList[i].length();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return size;
		}

		/**
		 * Uses steps of 1024 and rounds half-up to two decimals. Anything under 1 KB returns "0M".
		 * For example, 1536 bytes is 1.5 KB and gives "1.50K", while 5,242,880 bytes gives
		 * "5.00M". The terabyte branch builds its BigDecimal straight from the double rather than
		 * from Double.toString.
		 */
		public static String getFormatedSizeByBytes(double size) {
			double kiloByte = size / 1024;
			if (kiloByte < 1) {
				return "0M";
			}

			double megaByte = kiloByte /1024 ;
			if (megaByte < 1) {
				BigDecimal result = new BigDecimal(Double.toString(kiloByte));
				return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
			}

			double gigaByte = megaByte / 1024;
			if (gigaByte < 1) {
				BigDecimal result = new BigDecimal(Double.toString(megaByte));
				return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
			}

			double teraBytes = gigaByte / 1024;
			if (teraBytes < 1) {
				BigDecimal result = new BigDecimal(Double.toString(gigaByte));
				return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
			}
			BigDecimal result = new BigDecimal(teraBytes);
			return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
		}
}
