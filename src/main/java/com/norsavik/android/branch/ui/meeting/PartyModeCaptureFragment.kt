/*
 * Reads a barcode either from the live camera or from a picture picked from the gallery, and
 * returns its text to the hosting activity. onViewCreated limits the camera decoder to QR and Code
 * 39 and asks for a single decode. A hit beeps, puts the text under "result" with result code 2223
 * and finishes the activity. The album button starts an image picker with request code 3311. When
 * that result arrives here, a background thread decodes the image, shrinks it and runs a general
 * multi-format reader, then posts back to the UI thread to return the text the same way. onPause
 * and onResume stop and restart the camera preview.
 */
package com.norsavik.android.branch.ui.meeting

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.norsavik.android.branch.R
import com.norsavik.android.libarch.mvp.BaseFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.google.zxing.common.HybridBinarizer
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

import kotlin.math.sqrt

class PartyModeCaptureFragment : BaseFragment<PartyCheckinModeContract.Presenter>(), PartyCheckinModeContract.View {

    /**
     * Assigned in onViewCreated; the lifecycle overrides unwrap it with !!, so they depend on the
     * view having been created first.
     */
    private var scannerView: DecoratedBarcodeView? = null
    private var beepManager: BeepManager? = null

    /**
     * Holds the last scaled gallery image and is written from the decoding thread.
     */
    var currentBitmap: Bitmap? = null
    /**
     * Result code set on the activity for both the camera and the gallery path, in place of
     * RESULT_OK.
     */
    val resultCode = 2223
    val requestCode = 3311
    private val barcodeCallback: BarcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            beepManager!!.playBeepSoundAndVibrate()
            val intent = Intent()
            intent.putExtra("result", result.result.text)
            activity?.setResult(resultCode, intent)
            activity?.finish()
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mode_capture, null)
    }

    override fun onPause() {
        super.onPause()
        scannerView!!.pause()
    }

    override fun onResume() {
        super.onResume()
        scannerView!!.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        scannerView!!.destroyDrawingCache()
    }

    override fun setPresenter() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scannerView = view.findViewById(R.id.zxing_barcode_scanner)
        val formats: MutableList<BarcodeFormat> = ArrayList()
        formats.add(BarcodeFormat.QR_CODE)
        formats.add(BarcodeFormat.CODE_39)
        scannerView!!.barcodeView.decoderFactory = DefaultDecoderFactory(formats)
        scannerView!!.decodeSingle(barcodeCallback)
        beepManager = BeepManager(activity)
        (this.view?.findViewById<View>(R.id.capture_album) as ImageView).setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            activity?.startActivityForResult(intent, requestCode)
        }

    }

    fun release() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, and picker results that carry no data, are ignored.
        if (requestCode == this.requestCode && data != null) {
            val uri = data.data
            // Reading the file and decoding the bitmap run off the main thread.
            Thread {
                var stream: InputStream? = null
                var bitmap: Bitmap? = null
                try {
                    // If the uri is null or cannot be opened, stream stays null, decodeStream
                    // gives no bitmap, and the activity still finishes with a null result.
                    stream = uri?.let { activity?.contentResolver?.openInputStream(it) }
                    bitmap = BitmapFactory.decodeStream(stream)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } finally {
                    try {
                        stream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                val result = bitmap?.let { decodeQrCode(it) }
                // The activity may be gone by the time decoding ends; each activity?. call then
                // does nothing.
                activity?.runOnUiThread {
                    val intent = Intent()
                    intent.putExtra("result", result?.text)
                    activity?.setResult(this.resultCode, intent)
                    activity?.finish()
                }
            }.start()
        }
    }

    private fun decodeQrCode(bitmap: Bitmap): Result? {
        currentBitmap = scaleBitmap(bitmap)
        val width = currentBitmap!!.width
        val height = currentBitmap!!.height
        val pixels = IntArray(currentBitmap!!.width * currentBitmap!!.height)
        currentBitmap?.getPixels(pixels, 0, width, 0, 0, width, height)
        // Luminance is built from the packed ARGB pixels, and HybridBinarizer turns it into the
        // black-and-white matrix the reader scans.
        val source = RGBLuminanceSource(width, height, pixels)
        val mBinaryBitmap = BinaryBitmap(HybridBinarizer(source))
        val reader = MultiFormatReader()
        return try {
            // With no hints the reader tries every format it supports, not just the camera path's
            // two; NotFoundException means no code was found and becomes null.
            reader.decode(mBinaryBitmap)
        } catch (e: NotFoundException) {
            e.printStackTrace()
            null
        }
    }

    private fun scaleBitmap(bitmap: Bitmap): Bitmap {
        var bitmap = bitmap
        // size is the pixel count in units of 200,000, truncated, so only images of at least
        // 400,000 pixels are scaled. Both axes shrink by 1/sqrt(size): a 2000×1500 image gives
        // size 15 and a factor of about 0.258, which yields about 516×387, near 200,000 pixels.
        val size = bitmap.width * bitmap.height / 200000
        if (size > 1) {
            val matrix = Matrix()
            val temp = 1.0
            matrix.postScale((temp / sqrt(size.toDouble())).toFloat(), (temp / sqrt(size.toDouble())).toFloat())
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        return bitmap
    }

}
