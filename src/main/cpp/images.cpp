// The library `images`: writes a Bitmap as JPEGs of the target widths.
#include <jni.h>
#include <vector>
#include <stb/stb_image_resize.h>
#include <stb/stb_image_write.h>

extern "C" JNIEXPORT jstring JNICALL Java_com_rentedex_images_ResizeTask_resizeMultiBitmap(
    JNIEnv *env, jobject, jobject bitmap, jobjectArray outputPaths, jintArray targetWidths) {
  jstring fail = env->NewStringUTF("FAIL");
  int n = env->GetArrayLength(targetWidths);
  if (n != env->GetArrayLength(outputPaths)) return fail;
  jclass cls = env->GetObjectClass(bitmap);
  int w = env->CallIntMethod(bitmap, env->GetMethodID(cls, "getWidth", "()I"));
  int h = env->CallIntMethod(bitmap, env->GetMethodID(cls, "getHeight", "()I"));
  jintArray argb = env->NewIntArray(w * h);
  env->CallVoidMethod(bitmap, env->GetMethodID(cls, "getPixels", "([IIIIIII)V"), argb, 0, w, 0, 0, w, h);
  std::vector<jint> pixels(w * h), widths(n);
  env->GetIntArrayRegion(argb, 0, w * h, pixels.data());
  env->GetIntArrayRegion(targetWidths, 0, n, widths.data());
  // 0xAARRGGBB to R, G, B bytes: a JPEG has no alpha.
  std::vector<unsigned char> rgb(w * h * 3);
  for (int i = 0; i < w * h * 3; i++) rgb[i] = pixels[i / 3] >> (16 - 8 * (i % 3));
  for (int i = 0; i < n; i++) {
    int tw = widths[i], th = (h * tw + w / 2) / w;
    if (tw <= 0) return fail;
    std::vector<unsigned char> out(tw * th * 3);
    stbir_resize_uint8(rgb.data(), w, h, 0, out.data(), tw, th, 0, 3);
    auto path = (jstring) env->GetObjectArrayElement(outputPaths, i);
    const char *file = env->GetStringUTFChars(path, nullptr);
    int written = stbi_write_jpg(file, tw, th, 3, out.data(), 90);
    env->ReleaseStringUTFChars(path, file);
    if (!written) return fail;
  }
  return env->NewStringUTF("OK");
}
