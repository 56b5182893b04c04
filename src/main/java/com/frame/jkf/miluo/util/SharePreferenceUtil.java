/*
 * Wraps one private SharedPreferences file, opened by name in the constructor, and reads and
 * writes strings, booleans, longs and Serializable objects under string keys. Every write builds
 * its own editor and calls commit, so it runs synchronously on the calling thread and returns
 * whether the write reached storage. Objects are stored as Java serialization bytes encoded as
 * Base64 text, so saveObjectData and getObjectData must be used as a pair on the same key.
 */
package com.frame.jkf.miluo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharePreferenceUtil {

    /**
     * Backing store used by every method; set once in the constructor and never replaced.
     */
    private SharedPreferences sharedPreferences;

    public SharePreferenceUtil(Context context, String filename) {
        this.sharedPreferences = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
    }

    /**
     * 存储字符串类型数据
     */
    public boolean saveStrData(String newkey, String newvalue) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(newkey, newvalue);
        return editor.commit();
    }

    /**
     * 读取字符串类型数据
     */
    public String getStrData(String key, String defaultstr) {
        return sharedPreferences.getString(key, defaultstr);
    }

    /**
     * 用传入的值覆盖存储的字符串类型数据
     */
    public boolean deleteStrData(String newkey, String newvalue) {
        // Writes newvalue under newkey exactly as saveStrData does; the key stays present
        // afterwards, so getStrData returns newvalue rather than its default.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(newkey, newvalue);
        return editor.commit();
    }

    /**
     * 存储boolean类型数据
     */
    public boolean saveBoolData(String key, Boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // putBoolean takes a primitive, so a null value is unboxed and throws NullPointerException
        // before anything is written.
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public Boolean getBoolData(String key, Boolean defaultbool) {
        // A null defaultbool is likewise unboxed for getBoolean and throws NullPointerException.
        return sharedPreferences.getBoolean(key, defaultbool);
    }

    /**
     * 存储long类型数据
     */
    public boolean saveLongData(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public long getLongData(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }


    /*****************************************************************************
     * 读取数据保存实体类
     *****************************************************************************/

    // 删除指定key保存的数据
    public boolean deleteObjectData(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        return editor.commit();
    }

    // 存入key 和保存的对象，需要类实现Serializable接口
    public boolean saveObjectData(String key, Object object) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The object and every field it reaches must be Serializable; otherwise writeObject throws
        // NotSerializableException, an IOException, so the method logs it and returns false
        // without writing.
        try {
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(object);
            // 将字节流编码成base64的字符窜
            String userBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            // The DEFAULT flag wraps the text with line breaks; getObjectData decodes with the
            // same flag, which accepts them.
            editor.putString(key, userBase64);

            return editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 取出key对应的base64字符串并反序列化成对象
    public <T> T getObjectData(String key) {
        // 读取字节
        String base64 = sharedPreferences.getString(key, null);
        // A missing key returns null before any stream is created.
        if (base64==null){
            return null;
        }
        // 封装到字节流
        byte[] base64Bytes = Base64.decode(base64.getBytes(), Base64.DEFAULT);
        // Malformed Base64 text makes Base64.decode throw IllegalArgumentException, which
        // propagates to the caller instead of returning null.
        ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        try {
            // 再次封装
            ObjectInputStream oi = new ObjectInputStream(bais);
            // 读取对象
            T rb = null;
            try {
                // Unchecked cast: a stored type other than T is not detected here but fails with
                // ClassCastException where the caller assigns the result. A
                // ClassNotFoundException, when the stored class is not on the classpath, leaves rb
                // null.
                rb = (T) oi.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return rb;
        } catch (StreamCorruptedException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
