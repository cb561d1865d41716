package logo.quiz.commons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class RoundProgress extends RelativeLayout {

	private ImageView progressDrawableImageView;
	private ImageView trackDrawableImageView;
	
	//max must be a double for percent calculation purposes
	private double max = 100;

	public RoundProgress(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//create the required children of this progress view
		inflater.inflate(R.layout.round_progress, this);

		//setup this progress
		setup(context, attrs);
	}

	/**
	 * Returns this progress's maximum as an int.
	 */
	public int getMax() {
		// Truncates toward zero, so a max of 10.7 is returned as 10.
		return new Double(max).intValue();
	}

	/**
	 * Returns this progress's maximum as a double, which may be useful for 
	 * total percent calculations.  If set with an integer, a double is returned
	 * each time this method is called.
	 */
	public double getMaxDouble() {
		return max;
	}
	
	/**
	 * Sets this progress's maxiumum
	 *@param max
	 */
	public void setMax(int max) {
		new Integer(max).doubleValue();
		this.max = max;
	}

	/**
	 * Sets this progress's maxiumum
	 *@param max
	 */
	public void setMax(double max) {
		this.max = max;
	}
	
	/**
	 * Setup the UI elements that compose this view.
	 */
	protected void setup(Context context, AttributeSet attrs) {

		//obtain the attributes specific to this view
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgress);

		//setup the progress drawable which is the part that will change as our progress value changes
		//get the reference to the imageview that's rendering the progress drawable
		progressDrawableImageView = (ImageView) findViewById(R.id.progress_drawable_image_view);
		//set the background (image) of the progress
		try {
			progressDrawableImageView.setBackgroundResource(R.drawable.progress_bar_levels_bg);
		} catch (Throwable t) {}

		//set the background of the track
		trackDrawableImageView = (ImageView) findViewById(R.id.track_image_view);
		try {
			trackDrawableImageView.setBackgroundResource(R.drawable.progress_bar_levels);
		} catch (Throwable t){}


		setMax(10);
		// Must follow setMax, because the level is computed against the current max.
		setProgress(2);

		//recycle the typedArray
		typedArray.recycle();
	}

	/**
	 * This method is defined for the use of xml based animators, which want a
	 * setter and getter to animate a property.
	 * <p>
	 * 
	 * See the setProgress(double) method documentation.
	 */
	public void setProgress(Integer progress) {
		// There is no int overload, so the int widens and this calls setProgress(double). A null
		// Integer throws here.
		setProgress(progress.intValue());
	}

	/**
	 * Sets the level of the progress drawable to the given progress relative
	 * to getMax(), scaled to the drawable level range of 0 to 10000 and
	 * rounded down.
	 * 
	 * @param progress
	 *            value between 0 and getMax() (a double).
	 */
	public void setProgress(double progress) {

		// This cast only works if the background set in setup is a ClipDrawable.
		ClipDrawable clipDrawable = (ClipDrawable) progressDrawableImageView.getBackground();

		// ClipDrawable levels run from 0 to 10000, so progress is scaled by that range. With the
		// defaults from setup, 2 / 10 * 10000 gives level 2000, showing a fifth of the image.
		int level = (int) Math.floor((progress / max * 10000d));
		clipDrawable.setLevel(level);
	}

}
