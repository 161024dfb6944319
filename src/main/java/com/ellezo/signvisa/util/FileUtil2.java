/*
 * Deletes the files inside a directory tree, descending into each subdirectory by recursion.
 */
package com.ellezo.signvisa.util;

import java.io.File;

public class FileUtil2 {

    /**
     * 递归删除文件夹
     */
    public static boolean deleteFilesRecursively(String filePath){
        File file = new File(filePath);
        boolean haveChild = false;
        // A missing path or a plain file returns false without deleting anything.
        if(!file.exists()){
            return false;
        }
        if(!file.isDirectory()){
            return false;
        }
        String[] filelist = file.list();
        File temp;
        for (int i = 0; i < filelist.length; i++) {
            // The separator is added only when filePath lacks a trailing one; the recursive path
            // below always adds "/".
            if(filePath.endsWith(File.separator)){
                temp = new File(filePath+filelist[i]);
            }else{
                temp = new File(filePath + File.separator+ filelist[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                final String subPath = filePath + "/"+ filelist[i];

                //递归删除子文件夹及文件
                deleteFilesRecursively(subPath);
                haveChild = true;
            }
        }
        // The result is true only when this level held at least one subdirectory, whatever the
        // individual deletes returned.
        if(haveChild){
            return true;
        }else{
            return false;
        }
    }
}
