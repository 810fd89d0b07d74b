/*
 * Reads and writes bitmaps as files in the app's private internal storage through the Context
 * given at construction. Paths are file names within that storage. Errors are printed and
 * swallowed: readImage then returns null, and writeImage returns without signalling failure.
 */
package net.elraria.christmasgifts.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageManager {
	
	Context context;
	
	public ImageManager(Context ctx) {
		this.context = ctx;
	}
	
	public BitmapDrawable readImage(String path) {
		BitmapDrawable bdr = null;
		try (FileInputStream is = context.openFileInput(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			// decodeStream returns null for data it cannot decode, and that null bitmap is still
			// wrapped here.
			bdr = new BitmapDrawable(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bdr;
	}
	
	public void writeImage(String path, Bitmap image) {
		try (FileOutputStream out = context.openFileOutput(path, Context.MODE_PRIVATE)) {
			// Quality 100 is the highest JPEG setting, yet the output is still lossy JPEG whatever
			// extension the path has.
			image.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
