/*
 * Stand-in for the particle effects library com.plattysoft.leonids (ParticleSystem), which no
 * Maven registry serves. Written from the project's callers only (battleground spells, deaths and
 * loot, crafting and mine results): it keeps their constructors and setters and really emits
 * particles, each a copy of the given image, from an emitter view and draws them, moving with the
 * given speeds, in a view laid over the activity's content until the last one has faded.
 *
 * Units: speeds are dp per millisecond, accelerations dp per millisecond squared, angles degrees
 * clockwise from the x axis (90 = down), rotation speeds degrees per second, times milliseconds.
 */
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    /** Side of the image drawn for a drawable without an intrinsic size, in pixels. */
    private static final int DEFAULT_PARTICLE_SIZE = 16;

    private final Activity activity;
    private final int maxParticles;
    private final Bitmap image;
    private final long timeToLive;
    private final float density;
    private final Random random = new Random();

    private float minScale = 1f;
    private float maxScale = 1f;

    /** Speed given as a magnitude with a random direction (setSpeedRange). */
    private boolean speedByModule;
    private float minSpeed;
    private float maxSpeed;

    /** Speed given by its components (setSpeedByComponentsRange). */
    private float minSpeedX;
    private float maxSpeedX;
    private float minSpeedY;
    private float maxSpeedY;

    private float accelerationX;
    private float accelerationY;

    private float minRotationSpeed;
    private float maxRotationSpeed;

    private long fadeOutDuration;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    private final List<Particle> particles = new ArrayList<Particle>();
    private ParticleField field;
    private ValueAnimator animator;

    private int emitterLeft;
    private int emitterTop;
    private int emitterWidth;
    private int emitterHeight;
    private int emitterGravity;
    private int emittedCount;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this(activity, maxParticles, toBitmap(activity.getResources().getDrawable(drawableResId)), timeToLive);
    }

    public ParticleSystem(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.image = bitmap;
        this.timeToLive = timeToLive;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    /**
     * Each particle gets a speed between the two values, in a random direction.
     */
    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        this.speedByModule = true;
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public ParticleSystem setSpeedByComponentsRange(float minSpeedX, float maxSpeedX, float minSpeedY, float maxSpeedY) {
        this.speedByModule = false;
        this.minSpeedX = minSpeedX;
        this.maxSpeedX = maxSpeedX;
        this.minSpeedY = minSpeedY;
        this.maxSpeedY = maxSpeedY;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        double radians = Math.toRadians(angle);
        this.accelerationX = (float) (acceleration * Math.cos(radians));
        this.accelerationY = (float) (acceleration * Math.sin(radians));
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    /**
     * Particles fade to transparent during the last milliseconds of their life.
     */
    public ParticleSystem setFadeOut(long duration, Interpolator interpolator) {
        this.fadeOutDuration = duration;
        this.fadeOutInterpolator = interpolator;
        return this;
    }

    /**
     * Emits numParticles particles at once (at most maxParticles) from the centre of the emitter.
     */
    public void oneShot(View emitter, int numParticles) {
        configureEmitter(emitter, Gravity.CENTER);
        start(0);
        emit(0, Math.min(numParticles, maxParticles));
    }

    /**
     * Emits particlesPerSecond particles for emittingTime milliseconds from the edge of the
     * emitter that gravity names (its centre for any other gravity).
     */
    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond, int emittingTime) {
        configureEmitter(emitter, gravity);
        start(emittingTime);
        startEmitting(particlesPerSecond, emittingTime);
    }

    private void startEmitting(final int particlesPerSecond, final long emittingTime) {
        emittedCount = 0;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long time = Math.min(animation.getCurrentPlayTime(), emittingTime);
                int due = (int) (time * particlesPerSecond / 1000);
                if (due > emittedCount) {
                    emit(animation.getCurrentPlayTime(), due - emittedCount);
                    emittedCount = due;
                }
            }
        });
    }

    private void configureEmitter(View emitter, int gravity) {
        int[] emitterLocation = new int[2];
        emitter.getLocationInWindow(emitterLocation);
        ViewGroup parent = getParentView();
        int[] parentLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        emitterLeft = emitterLocation[0] - parentLocation[0];
        emitterTop = emitterLocation[1] - parentLocation[1];
        emitterWidth = emitter.getWidth();
        emitterHeight = emitter.getHeight();
        emitterGravity = gravity;
    }

    private ViewGroup getParentView() {
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            return (ViewGroup) content;
        }
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * Adds the drawing view and runs the clock until the last particle emitted has lived out.
     */
    private void start(long emittingTime) {
        field = new ParticleField(activity);
        final ViewGroup parent = getParentView();
        parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(emittingTime + timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                update(animation.getCurrentPlayTime());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                particles.clear();
                parent.removeView(field);
            }
        });
        animator.start();
    }

    private void emit(long now, int count) {
        for (int i = 0; i < count && particles.size() < maxParticles; i++) {
            Particle particle = new Particle();
            particle.startTime = now;
            particle.startX = emitterLeft + emitX();
            particle.startY = emitterTop + emitY();
            particle.x = particle.startX;
            particle.y = particle.startY;
            particle.scale = range(minScale, maxScale);
            if (speedByModule) {
                float speed = range(minSpeed, maxSpeed) * density;
                double angle = Math.toRadians(random.nextInt(360));
                particle.speedX = (float) (speed * Math.cos(angle));
                particle.speedY = (float) (speed * Math.sin(angle));
            } else {
                particle.speedX = range(minSpeedX, maxSpeedX) * density;
                particle.speedY = range(minSpeedY, maxSpeedY) * density;
            }
            particle.rotationSpeed = range(minRotationSpeed, maxRotationSpeed) / 1000f;
            particles.add(particle);
        }
    }

    private float emitX() {
        int horizontal = emitterGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = emitterGravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            return 0;
        } else if (horizontal == Gravity.RIGHT) {
            return emitterWidth;
        } else if (vertical == Gravity.TOP || vertical == Gravity.BOTTOM) {
            return random.nextFloat() * emitterWidth;
        }
        return emitterWidth / 2f;
    }

    private float emitY() {
        int horizontal = emitterGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = emitterGravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            return 0;
        } else if (vertical == Gravity.BOTTOM) {
            return emitterHeight;
        } else if (horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT) {
            return random.nextFloat() * emitterHeight;
        }
        return emitterHeight / 2f;
    }

    private void update(long now) {
        float ax = accelerationX * density;
        float ay = accelerationY * density;
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle particle = particles.get(i);
            long age = now - particle.startTime;
            if (age > timeToLive) {
                particles.remove(i);
                continue;
            }
            particle.x = particle.startX + particle.speedX * age + ax * age * age / 2f;
            particle.y = particle.startY + particle.speedY * age + ay * age * age / 2f;
            particle.rotation = particle.rotationSpeed * age;
            long fadeStart = timeToLive - fadeOutDuration;
            if (fadeOutDuration > 0 && age > fadeStart) {
                float progress = (age - fadeStart) / (float) fadeOutDuration;
                particle.alpha = (int) (255 * (1f - fadeOutInterpolator.getInterpolation(progress)));
            } else {
                particle.alpha = 255;
            }
        }
        field.invalidate();
    }

    private float range(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /**
     * An AnimationDrawable becomes one still image here (whatever frame it shows when drawn),
     * whereas Leonids itself animates such a drawable's frames on each particle.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_PARTICLE_SIZE;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_PARTICLE_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private static class Particle {
        long startTime;
        float startX;
        float startY;
        float x;
        float y;
        float speedX;
        float speedY;
        float scale;
        float rotation;
        float rotationSpeed;
        int alpha = 255;
    }

    /**
     * Transparent view over the activity's content that draws the live particles.
     */
    private class ParticleField extends View {

        private final Matrix matrix = new Matrix();
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        ParticleField(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Particle particle : particles) {
                matrix.reset();
                matrix.postTranslate(-image.getWidth() / 2f, -image.getHeight() / 2f);
                matrix.postScale(particle.scale, particle.scale);
                matrix.postRotate(particle.rotation);
                matrix.postTranslate(particle.x, particle.y);
                paint.setAlpha(particle.alpha);
                canvas.drawBitmap(image, matrix, paint);
            }
        }
    }
}
