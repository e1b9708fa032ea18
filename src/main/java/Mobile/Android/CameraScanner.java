/*
 * Shows a borderless dialog that runs the rear camera through CameraX and ML Kit to read a
 * barcode, then hands the decoded text to the owning AccuPOSCore. The owner must call initialize
 * with its parameter table before the dialog builds its view. initialize turns percentage
 * placement into pixels, builds main and scanLayout, and calls setupLayout to add the preview
 * holder and a stop button. onCreateView then fetches the camera provider asynchronously, and
 * startScanning binds preview and analysis to this fragment and creates the ML Kit client. Each
 * frame goes to BarcodeAnalyzerX, and a non-empty result beeps, dismisses the dialog and calls
 * program.setScanText.
 */
package Mobile.Android;

import Mobile.POS.R;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.Image;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class CameraScanner extends DialogFragment
{
    /**
     * Created anew in each startScanning call and placed inside scanPreview; its surface provider
     * feeds the CameraX Preview.
     */
    private PreviewView cameraPreview;
    /**
     * Started in onCreateView; the listener reads it only after it completes, so get() there does
     * not wait.
     */
    ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    ProcessCameraProvider cameraProvider = null;
    ImageCapture imageCapture;
    Camera camera = null;

    // main FrameLayout that holds everything
    FrameLayout main = null;
    // LinearLayout the scanning is overlayed on, optional preview image
    LinearLayout scanLayout = null;
    // LinearLayout the scanning preview is displayed on
    LinearLayout scanPreview = null;
    // button to stop the scan
    Button stopScanButton = null;
    /**
     * Both are built in startScanning only after binding succeeds, because the zoom suggestion
     * needs the bound camera's control and maximum zoom; the analyzer uses barCodeScanner for
     * every frame.
     */
    BarcodeScannerOptions barcodeOptions = null;
    BarcodeScanner barCodeScanner = null;
    // parameters passed in to this instance
    Hashtable parameters;
    AccuPOSCore program;
    // remove leading and trailing characters from the scan
    boolean removeLeading = false;
    boolean removeTrailing = false;
    // inputs in percentage of the screen and not actual resolutions
    int top = 25;
    int left = 30;
    int width = 40;
    int height = 50;
    // values used in the layout
    int viewWide = 100;
    int viewHigh = 100;
    int viewTop = 0;
    int viewLeft = 0;
    /**
     * row is one eighth of viewHigh and column one third of viewWide; setupLayout sizes the camera
     * area and stop button in these units.
     */
    int row = 0;
    int column = 0;
    int border = 0;
    int titleHeight = 20;
    int screenWidth = 0;
    int screenHeight = 0;
    // results orientation is portrait
    public boolean portrait = true;
    // height / width of the camera image - used to show image
    int cameraHeight = 0;
    int cameraWidth = 0;
    /**
     * beep plays one tone for "1" and another for "2"; any other value plays nothing.
     */
    String scanTone = "1";

    /**
     * Only stores the owner; no views exist until initialize runs.
     */
    public CameraScanner(AccuPOSCore program)
    {
        super();
        this.program = program;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View result = null;
        // A window feature has to be requested before content is added, so this comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // With top-left gravity, the x and y set next are offsets from the screen's top-left
        // corner, putting the window at viewLeft, viewTop.
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.x = viewLeft;
        params.y = viewTop;
        getDialog().getWindow().setAttributes(params);
        try
        {
            cameraProviderFuture = ProcessCameraProvider.getInstance(program.getContext());
            // The listener runs on the main executor, so startScanning can add views and bind use
            // cases on the UI thread.
            cameraProviderFuture.addListener(() ->
            {
                try
                {
                    cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
                    // start scanning
                    startScanning(cameraProvider);
                }
                catch (ExecutionException e)
                {
                    // Failures getting the provider are only printed; the dialog still shows its
                    // layout, with no camera.
                    e.printStackTrace();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }, getExecutor());
        }
        catch (Exception exception)
        {
            // Errors starting the lookup go to the owner and the log; the layout is still returned
            // below.
            program.raiseException(exception);
            Log.d("AccuPOSMobile", exception.getMessage());
        }
        // main and scanLayout come from initialize, which must have run first; main becomes the
        // dialog's content.
        scanLayout.requestLayout();
        main.setVisibility(View.VISIBLE);
        result = main;
        return result;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Values are strings: Top, Left, Width and Height go through Integer.parseInt, so a
     * non-numeric value throws NumberFormatException. Orientation switches to landscape only on
     * the word Landscape in any case, and RemoveLeading and RemoveTrailing turn on only for
     * "true".
     */
    public void initialize(Hashtable parameters)
    {
        // main layout which the camera is displayed on
        main = new FrameLayout(program.getContext());
        main.setFocusable(false);
        scanLayout = new LinearLayout(program.getContext());
        scanLayout.setBackgroundColor(Color.BLACK);
        this.parameters = parameters;
        // reset the values based on the passed in parameters
        if(parameters != null)
        {
            String temp = (String) parameters.get("Top");
            if((temp != null) && (temp.length() > 0))
                top = Integer.parseInt(temp);
            temp = (String) parameters.get("Left");
            if((temp != null) && (temp.length() > 0))
                left = Integer.parseInt(temp);
            temp = (String) parameters.get("Width");
            if((temp != null) && (temp.length() > 0))
                width = Integer.parseInt(temp);
            temp = (String) parameters.get("Height");
            if((temp != null) && (temp.length() > 0))
                height = Integer.parseInt(temp);
            temp = (String) parameters.get("Orientation");
            if((temp != null) && (temp.compareToIgnoreCase("Landscape") == 0))
                portrait = false;
            temp = (String) parameters.get("RemoveLeading");
            if((temp != null) && (temp.length() > 0))
            {
                if(temp.equalsIgnoreCase("true"))
                    removeLeading = true;
            }
            temp = (String) parameters.get("RemoveTrailing");
            if((temp != null) && (temp.length() > 0))
            {
                if(temp.equalsIgnoreCase("true"))
                    removeTrailing = true;
            }
            temp = (String) parameters.get("ScanTone");
            if((temp != null) && (temp.length() > 0))
                scanTone = temp;
        }
        // Without a rear camera the owner is asked to remove the scanner and sizing is skipped, so
        // main stays empty.
        if(program.hasRearCamera() == false)
        {
            // remove scanner
            program.removeCameraScanner();
            return;
        }
        // get the device width and height to calculate the camera preview size and location based on percentages
        Point screenSize = program.getDeviceScreenSize(portrait, true);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
        // The multiply and divide are integer steps, so the result is already truncated before
        // Math.round; e.g. a 1080 by 1920 screen with the defaults gives viewWide 432, viewHigh
        // 960, viewTop 480, viewLeft 324.
        viewWide = Math.round(screenWidth * width/100);
        viewHigh = Math.round(screenHeight * height/100);
        viewTop = Math.round(screenHeight * top/100);
        viewLeft = Math.round(screenWidth * left/100);
        // calculate the dimensions of the various child views of the LinearLayout
        border = viewWide/40;
        // With viewHigh 960 and viewWide 432: row 120, column 144, cameraHeight 720. The column
        // adds up to eight rows: 6 for the camera, a third above and below it, 1 for the button
        // and a third under it.
        row = viewHigh/8;
        column = viewWide/3;
        cameraWidth = viewWide;
        cameraHeight = row * 6;
        // position the scan preview element and set its width/height/location on the screen
        // add the scanLayout to main
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(viewWide, viewHigh);
        lParams.setMargins(0, 0, 0, 0);
        lParams.gravity = Gravity.TOP;
        main.addView(scanLayout, lParams);

        setupLayout();
    }

    public Hashtable getParameters()
    {
        return parameters;
    }

    private Executor getExecutor()
    {
        return ContextCompat.getMainExecutor(program.getContext());
    }

    /**
     * Called from initialize once the sizes are known; the vertical scanLayout gets the empty
     * scanPreview, filled later by startScanning, above the stop button.
     */
    public void setupLayout()
    {
        scanPreview = new LinearLayout(program.getContext());
        scanLayout.setBackgroundColor(Color.BLACK);
        scanPreview.setBackgroundColor(Color.TRANSPARENT);
        scanLayout.setOrientation(LinearLayout.VERTICAL);
        scanLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        scanPreview.setOrientation(LinearLayout.VERTICAL);
        scanPreview.setGravity(Gravity.CENTER_HORIZONTAL);
        final LinearLayout thisLayout = scanLayout;
        // center the preview image
        int previewLeft = (viewWide - cameraWidth) / 2;
        int previewRight = previewLeft;
        int previewTop = 0;
        int previewBottom = 0;
        // layout for stop button
        LinearLayout.LayoutParams stopLayout = new LinearLayout.LayoutParams(column, row);
        stopLayout.gravity = Gravity.CENTER;
        stopLayout.setMargins(previewLeft, previewTop, previewRight, row / 3);
        // adjust the preview layout to match the camera image
        LinearLayout.LayoutParams previewLayout = new LinearLayout.LayoutParams(cameraWidth, cameraHeight);
        previewLayout.gravity = Gravity.CENTER_VERTICAL;
        previewLayout.setMargins(previewLeft, row / 3, previewRight, row / 3);
        stopScanButton = new Button(program.getContext());
        stopScanButton.setBackgroundDrawable(program.getActivity().getResources().getDrawable(R.drawable.number));
        stopScanButton.setTextColor(Color.BLACK);
        stopScanButton.setPadding(0,0,0,0);
        stopScanButton.setText(program.getLiteral("Stop Scan"));
        final Button thisButton = stopScanButton;
        // isVisible is the fragment's own state: while the dialog shows, a click dismisses it;
        // otherwise it only resets the label.
        stopScanButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // if showing, stop scanning
                if(isVisible())
                    hide();
                else
                    thisButton.setText(program.getLiteral("Stop Scan"));
            }
        });
        // Added before the button so the camera area sits above it in the vertical layout.
        thisLayout.addView(scanPreview, previewLayout);
        // button to close the camera scanner dialog
        thisLayout.addView(stopScanButton, stopLayout);
    }

    private void startScanning(ProcessCameraProvider cameraProvider)
    {
        // Unbind use cases before rebinding
        cameraProvider.unbindAll();
        // camera selector use case
        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
        Preview preview = new Preview.Builder().build();
        // Sized cameraWidth by cameraHeight inside scanPreview, matching the space setupLayout
        // reserved.
        cameraPreview = new PreviewView(program.getContext());
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(cameraWidth, cameraHeight);
        layout.gravity = Gravity.CENTER_VERTICAL;
        scanPreview.addView(cameraPreview, layout);
        preview.setSurfaceProvider(cameraPreview.getSurfaceProvider());
        imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build();
        // Frames are requested at 1280 by 720; KEEP_ONLY_LATEST drops frames that arrive while one
        // is still open, so each proxy has to be closed before analysis moves on.
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().setTargetResolution(new Size(1280, 720)).setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(program.getContext()), new BarcodeAnalyzerX());
        scanPreview.setVisibility(View.VISIBLE);
        // bind the camera; the barcode scanner may suggest zooming up to the max zoom ratio
        final Camera camera = cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview);
        if(camera != null)
        {
            final CameraControl cameraControl = camera.getCameraControl();

            LiveData<ZoomState> zoomState = camera.getCameraInfo().getZoomState();
            ZoomState zoom = zoomState.getValue();
            // The current maximum zoom caps the ratios ML Kit may suggest.
            final float maxZoom = zoom.getMaxZoomRatio();
            barcodeOptions = new BarcodeScannerOptions.Builder()
                    .enableAllPotentialBarcodes()
                    .setZoomSuggestionOptions(new ZoomSuggestionOptions.Builder(new ZoomSuggestionOptions.ZoomCallback()
                    {
                        @Override
                        public boolean setZoom(float v) {
                            // ML Kit calls this with a suggested ratio when a code looks too
                            // small; returning true reports that the zoom was applied.
                            cameraControl.setZoomRatio(v);
                            Log.d("BarcodeScanner setZoom", "zoom called.. " + v);
                            return true;
                        }
                    }).setMaxSupportedZoomRatio(maxZoom).build())
                    .build();
            barCodeScanner = BarcodeScanning.getClient(barcodeOptions);
        }
    }

    /**
     * Dismissing ends the dialog, and the camera use cases bound to this fragment follow that
     * lifecycle.
     */
    public void hide()
    {
        dismiss();
    }

    public boolean isShowing()
    {
        boolean result = false;
        // Reports main's visibility, which onCreateView sets; it is false while main is still null
        // before initialize.
        if((main != null) && (main.getVisibility() == View.VISIBLE))
            result = true;
        return result;
    }

    public void beep()
    {
        try
        {
            // A new generator on the alarm stream at full volume each call; startTone takes a tone
            // type and a duration in milliseconds, and any exception is ignored so a failed beep
            // never stops a scan.
            ToneGenerator beep = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
            if(scanTone.compareToIgnoreCase("1") == 0)
                beep.startTone(94, 125);
            else
            if(scanTone.compareToIgnoreCase("2") == 0)
                beep.startTone(24, 35);
        }
        catch(Exception excep){};
    }

    /**
     * Inner class implementing the ImageAnalysis.Analyzer interface, called by the CameraX
     * analysis use case.
     *
     * This class overrides analyze() to scan each camera frame for barcodes.
     */
    class BarcodeAnalyzerX implements ImageAnalysis.Analyzer
    {
        private BarcodeScanner scanner;
        public BarcodeAnalyzerX()
        {
        }

        @Override
        public void analyze(@NonNull ImageProxy imageProxy)
        {
            // Only frames with a backing image in YUV_420_888 are sent to ML Kit, with the frame's
            // rotation so codes are read in the right orientation.
            Image mediaImage = imageProxy.getImage();
            final ImageProxy currentProxy = imageProxy;
            if((mediaImage != null) && (mediaImage.getFormat() == ImageFormat.YUV_420_888))
            {
                InputImage image = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
                barCodeScanner.process(image).addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                    @Override
                    public void onSuccess(List<Barcode> barcodes) {
                        // Task completed successfully
                        for (Barcode barcode : barcodes) {
                            String rawValue = barcode.getRawValue();
                            // Undecoded potential barcodes come back with a null raw value.
                            if (rawValue == null)
                                continue;
                            Log.d("BARCODEVALUE", rawValue);
                            if (!rawValue.isEmpty())
                            {
                                beep();
                                // dismiss this dialog after receiving a scan
                                hide();
                                program.setScanText(rawValue);
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure( Exception e) {
                        // Task failed with an exception
                    }
                }).addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                    @Override
                    public void onComplete(Task<List<Barcode>> task) {
                        // Runs after success or failure, so the frame is always released here and
                        // analysis can continue with the next one.
                        currentProxy.close();
                    }
                });
            }
        }

    }
}
