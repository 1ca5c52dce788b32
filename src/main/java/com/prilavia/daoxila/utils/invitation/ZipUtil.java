/*
 * Packs a folder into a zip file, and unpacks template zips into the app's templates folder or
 * reads page data from them. zipFolder walks the tree through the recursive zipFiles, which names
 * each entry by its path relative to the source folder. unzipTemplateZipFile extracts each entry
 * under the templates folder, except data.json, which goes to the template's page list path. The
 * two reading methods log IOExceptions and return normally, while zipFolder rethrows.
 */
package com.prilavia.daoxila.utils.invitation;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * Copy buffer size for extraction, one mebibyte.
     */
    private static final int BUFF_SIZE = 1024 * 1024; // 1M Byte

    /**
     * 压缩指定文件夹
     *
     * @param srcFilePath 待压缩的文件路径
     * @param zipFilePath 压缩后的文件保存路径
     * @throws Exception
     */
    public static void zipFolder(String srcFilePath, String zipFilePath) throws Exception {
        // 创建Zip包
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFilePath));

        try {
            // 打开要输出的文件
            File file = new File(srcFilePath);

            // 压缩
            zipFiles(file.getAbsolutePath(), null, outZip);

            // 完成,关闭
            outZip.finish();
        } catch (Exception e) {
            // On failure the stream is closed and the partial zip deleted before the exception is
            // rethrown, so no truncated archive remains; a close failure is ignored so the
            // original exception propagates.
            try {
                outZip.close();
            } catch (IOException ignored) {
            }
            new File(zipFilePath).delete();
            throw e;
        }
        // Reached only on success, after finish has written the rest of the archive.
        outZip.close();
    }

    private static void zipFiles(String folderPath, String filePath, ZipOutputStream zipOutputSteam) throws IOException {

        if (zipOutputSteam == null) {
            return;
        }

        // The root call passes null, so the first path is the folder itself; each level appends
        // the separator and the child name, giving entry names such as "/img/a.png" for
        // folderPath/img/a.png.
        if (filePath == null) {
            filePath = "";
        }

        File file = new File(folderPath + filePath);
        if (file.isFile()) {
            // The whole file is streamed into its entry in 100000-byte chunks, and closeEntry ends
            // the entry before the next one starts.
            ZipEntry zipEntry = new ZipEntry(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            zipOutputSteam.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[10000 * 10];
            while ((len = inputStream.read(buffer)) != -1) {
                zipOutputSteam.write(buffer, 0, len);
            }
            inputStream.close();
            zipOutputSteam.closeEntry();
        } else {
            String fileList[] = file.list();
            // An empty directory still gets an entry ending in a separator, so it is recreated on
            // extraction.
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(filePath + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                // Children whose names end in .zip are not packed, including any zip output
                // written inside the source folder.
                if (!fileList[i].endsWith(".zip")) {
                    zipFiles(folderPath, filePath + File.separator + fileList[i],
                            zipOutputSteam);
                }
            }
        }
    }

    /**
     * 将zip解压到文件夹中
     *
     * @param context
     * @param templateId
     * @param zipFileName 待解压的.zip文件名
     */
    public static void unzipTemplateZipFile(Context context, String templateId, String zipFileName) {
        String templates = InvitationFilePathUtils.generateTemplatesFolder(context);
        String pageListJsonPath = InvitationFilePathUtils.generateTemplatePageListJsonPath(context, templateId);

        String filePath = InvitationFilePathUtils.generateTemplateFolderPathByTid(context, templateId) + zipFileName;
        try (ZipFile zipFile = new ZipFile(filePath)) {
            Enumeration<?> entries = zipFile.entries();
            // A trailing separator is added so that a sibling folder whose name only begins with
            // the same text fails the prefix check.
            String templatesCanonicalPath = new File(templates).getCanonicalPath() + File.separator;

            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                InputStream input = zipFile.getInputStream(entry);

                String path;
                // data.json is redirected to the template's page list JSON path; every other entry
                // keeps its name under the templates folder.
                if (entry.getName().equals("data.json")) {
                    path = pageListJsonPath;
                } else {
                    path = templates + entry.getName();
                }
                File file = new File(path);
                // 跳过解压后会落在模板目录之外的条目
                if (!entry.getName().equals("data.json")
                        && !file.getCanonicalPath().startsWith(templatesCanonicalPath)) {
                    input.close();
                    continue;
                }
                // Directory entries only create the folder; as in each branch that skips an entry,
                // the entry stream is closed first.
                if (entry.isDirectory()) {
                    file.mkdirs();
                    input.close();
                    continue;
                }
                // Missing parent folders are created first because FileOutputStream does not
                // create them; an existing file is overwritten by the stream below.
                if (!file.exists()) {
                    File parentFolderPath = file.getParentFile();
                    if (!parentFolderPath.exists()) {
                        parentFolderPath.mkdirs();
                    }
                    file.createNewFile();
                }

                // 获取文件的输出流
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // 只要输入流not空，循环输入输出流
                    int count;
                    byte[] buffer = new byte[BUFF_SIZE];
                    // Copies until the entry is exhausted; the finally block closes both streams
                    // even if a write fails.
                    while ((count = input.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    input.close();
                    out.close();
                }
            }

        } catch (IOException e) {
            // An I/O failure stops extraction at the current entry and leaves earlier entries
            // written; try-with-resources still closes the zip file.
            e.printStackTrace();
        }

    }


    /**
     * 根据pageId获取对应page.zip包中的data.json数据
     *
     * @param context
     * @param pageId
     * @return
     */
    public static String getDataJsonFromPageZipByPageId(Context context, String pageId) {
        String dataJosn = null;
        // The page zip's file name is derived from the page id and looked up directly in the
        // templates folder.
        String zipFileName = InvitationFilePathUtils.generateTemplatePageZipFileNameByPageId(pageId);
        // Closing the zip file also closes the entry stream that the reader wraps.
        try (ZipFile zipFile = new ZipFile(InvitationFilePathUtils.generateTemplatesFolder(context) + zipFileName)) {

            ZipEntry zipEntry = zipFile.getEntry("data.json");
            InputStream inputStream = zipFile.getInputStream(zipEntry);

            StringBuilder stringBuilder = new StringBuilder();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            boolean firstLine = true;

            // Lines are rejoined with the platform separator, with none after the last.
            while ((line = bufferedReader.readLine()) != null) {
                if (!firstLine) {
                    stringBuilder.append(System.getProperty("line.separator"));
                } else {
                    firstLine = false;
                }
                stringBuilder.append(line);
            }
            System.out.println(stringBuilder.toString());
            // Stays null when opening or reading the zip fails.
            dataJosn = stringBuilder.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return dataJosn;
    }
}
