/*
 * Emulates per-view transform properties with an Animation attached to the view:
 * applyTransformation turns the stored fields into the Transformation used when the view is drawn.
 * The translation setters save the old on-screen bounds, change the field, then invalidate the
 * parent over the union of old and new bounds. forView keeps one instance per view in a
 * WeakHashMap, and each instance holds its view only through a WeakReference.
 */
package app.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
	public static final boolean legacySdk = Integer.valueOf(Build.VERSION.SDK) < 11;
	
	public static final WeakHashMap<View, ViewTransformAnimation> instances = new WeakHashMap<>();
	
	public static ViewTransformAnimation forView(View view)
	{
		ViewTransformAnimation animation = instances.get(view);
		
		// A cached instance is reused only while it is still the view's current animation. If
		// another animation replaced it, a new one with default values is made and attached.
		if (animation == null || animation != view.getAnimation())
		{
			animation = new ViewTransformAnimation(view);
			
			instances.put(view, animation);
		}
		
		return animation;
	}
	
	public final Camera camera = new Camera();
	
	public final WeakReference<View> view;
	
	public float alpha = 1;
	
	public float scaleX = 1, scaleY = 1;
	
	public float rotationX, rotationY, rotationZ;

	public float pivotX, pivotY;
	
	public boolean hasPivot;
	
	public float translationX, translationY;
	
	public final RectF bounds = new RectF();

	public final RectF dirtyRect = new RectF();
	
	public final void computeBounds(RectF rect, View view)
	{
		rect.set(0, 0, view.getWidth(), view.getHeight());
		
		Matrix matrix = this.matrix;

		matrix.reset();
		
		applyMatrix(matrix, view);

		matrix.mapRect(rect);

		// mapRect works in the view's own coordinates; adding left and top moves the box into the
		// parent's coordinates that invalidate expects.
		rect.offset(view.getLeft(), view.getTop());
		
		if(rect.right < rect.left){
			final float f = rect.left;
			rect.left = rect.right;
			rect.right = f;
		}
		if(rect.bottom < rect.top){
			final float f = rect.top;
			rect.top = rect.bottom;
			rect.bottom = f;
		}
	}
	
	public final void invalidateRect()
	{
		View view = this.view.get();
		
		if (view == null || view.getParent() == null)
		{
			return;
		}
		
		RectF r = dirtyRect;

		computeBounds(r, view);
		// The union with the bounds saved before the change makes sure the area the view leaves is
		// repainted too; floor and ceil round outward.
		r.union(bounds);
		
		((View) view.getParent()).invalidate((int) Math.floor(r.left), (int) Math.floor(r.top), (int) Math.ceil(r.right),
				(int) Math.ceil(r.bottom));
	}
	
	public final void updateBounds()
	{
		View view = this.view.get();
		
		if (view == null)
		{
			return;
		}
		
		computeBounds(bounds, view);
	}
	
	public final Matrix matrix = new Matrix();
	
	public ViewTransformAnimation(View view)
	{
		setDuration(0);
		// Zero duration with fill-after keeps the last transformation applied, so the fields act
		// as lasting properties.
		setFillAfter(true);
		view.setAnimation(this);
		
		this.view = new WeakReference<>(view);
	}
	
	@Override
	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		View view = this.view.get();
		
		if (view == null)
		{
			return;
		}
		
		t.setAlpha(alpha);
		
		applyMatrix(t.getMatrix(), view);
	}
	
	public final void applyMatrix(Matrix matrix, View view)
	{
		float width= view.getWidth();
		float height= view.getHeight();
		float px= hasPivot ? pivotX : width/2;
		float py= hasPivot ? pivotY : height/2;
		
		float rx= rotationX;
		float ry= rotationY;
		float rz= rotationZ;
		
		if (!(rx == 0f && ry == 0f && rz == 0f))
		{
			final Camera tmp = camera;
			tmp.save();
			tmp.rotateX(rx);
			tmp.rotateY(ry);
			tmp.rotateZ(-rz);
			tmp.getMatrix(matrix);
			tmp.restore();
			// Camera rotates about the origin; translating by minus the pivot before and plus the
			// pivot after makes the rotation turn around the pivot.
			matrix.preTranslate(-px, -py);
			matrix.postTranslate(px, py);
		}
		
		float sx=scaleX;
		float sy=scaleY;
		if( sx != 1f || sy != 1f ){
			matrix.postScale(sx, sy);
			
			// This corrects postScale, which scales about the origin, so that the pivot stays
			// fixed. With width 100, pivot 50 and scaleX 2, sc = (200 - 100) * -0.5 = -50, which
			// moves the scaled pivot from 100 back to 50.
			float sc=(sx*width-width)*-(px/width);
			float ms= (sy*height-height)*-(py/height);
			
			matrix.postTranslate(sc, ms);
		}
		
		// Translation is applied last, so it is neither scaled nor rotated.
		matrix.postTranslate(translationX,translationY);
	}
	
	public float getX()
	{
		View view = this.view.get();
		
		if (view == null)
		{
			return 0;
		}
		
		return view.getLeft() + translationX;
	}
	
	public float getY()
	{
		View view = this.view.get();
		
		if (view == null)
		{
			return 0;
		}
		
		return view.getTop() + translationY;
	}
	
	public void setAlpha(float value)
	{
		if (alpha != value)
		{
			alpha = value;
			
			View v= view.get();
			
			if (v != null)
			{
				v.invalidate();
			}
		}
	}
	
	public void setTranslationX(float value)
	{
		if (translationX != value)
		{
			updateBounds();

			translationX = value;
			
			invalidateRect();
		}
	}
	
	public void setTranslationY(float value)
	{
		if (translationY != value)
		{
			updateBounds();

			translationY = value;
			
			invalidateRect();
		}
	}
	
	public void setX(float value)
	{
		View view = this.view.get();
		
		if (view == null)
		{
			return;
		}
		
		// Converts an absolute position in the parent into a translation: left 20 and setX(50)
		// give translationX 30.
		setTranslationX(value - view.getLeft());
	}
	
	public void setY(float value)
	{
		View view = this.view.get();
		
		if (view == null)
		{
			return;
		}
		
		setTranslationY(value - view.getTop());
	}
}
