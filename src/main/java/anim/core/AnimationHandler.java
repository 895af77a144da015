/*
 * Drives frame-by-frame animation playback from the per-thread lists kept as static fields of
 * FrameAnimator. Message 0 drains the pending list: each animator either starts at once through
 * FrameAnimator.startAnimation or waits in the delayed list. It then runs one frame immediately
 * and starts the tick chain only if nothing was active before. Message 1 is the tick: it runs
 * doAnimationFrame and reposts itself while any animator is running or delayed, so the chain stops
 * once both lists are empty. Every list is a ThreadLocal, so the handler only sees animators
 * queued on the thread it runs on.
 */
package anim.core;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

/**
 * 动画事件触发器
 */
public class AnimationHandler extends Handler {

    public AnimationHandler(final AnimationListLocal delayedAnims) {
    }

    @Override
    public void handleMessage(final Message msg) {
        ArrayList<FrameAnimator> animations = FrameAnimator.animations.get();
        ArrayList<FrameAnimator> delayedAnims = FrameAnimator.delayedAnimations.get();

        switch (msg.what) {

            case 0:
                ArrayList<FrameAnimator> objValue = FrameAnimator.pendingAnimations.get();
                // Captured before anything starts; if animators were already active, a message-1
                // chain is already reposting itself, so no second chain is started below.
                boolean listIsEmpty = animations.size() <= 0 && delayedAnims.size() <= 0;

                // Copy, clear, then process, repeating until the list stays empty, so anything
                // queued onto it during processing is handled in this same pass.
                while (objValue.size() > 0) {
                    ArrayList<FrameAnimator> objectCopy = (ArrayList<FrameAnimator>) objValue.clone();
                    objValue.clear();
                    int count = objectCopy.size();
                    for (int i = 0; i < count; ++i) {
                        final FrameAnimator anim = objectCopy.get(i);
                        // Only a zero delay starts at once; any other value waits in the delayed
                        // list, and that delay is measured from the first frame that sees it.
                        if (anim.startDelay == 0) {
                            FrameAnimator.startAnimation(anim);
                        } else {
                            delayedAnims.add(anim);
                        }
                    }
                }
                long currentTime = AnimationUtils.currentAnimationTimeMillis();
                doAnimationFrame(currentTime, delayedAnims, animations);
                if (listIsEmpty && (!animations.isEmpty() || !delayedAnims.isEmpty())) {
                    // The wait subtracts the time the frame itself took, e.g. frameDelay 10 and a
                    // 3 ms frame give 7 ms, while a 15 ms frame gives max(0, -5) = 0.
                    sendEmptyMessageDelayed(1,
                            Math.max(0, FrameAnimator.frameDelay - (AnimationUtils.currentAnimationTimeMillis() - currentTime)));
                }
                break;

            case 1:
                long frameTime = AnimationUtils.currentAnimationTimeMillis();
                doAnimationFrame(frameTime, delayedAnims, animations);
                // Reposting only while work remains is what ends the tick chain.
                if (!animations.isEmpty() || !delayedAnims.isEmpty()) {
                    sendEmptyMessageDelayed(1,
                            Math.max(0, FrameAnimator.frameDelay - (AnimationUtils.currentAnimationTimeMillis() - frameTime)));
                }
        }
    }

    /**
     * 处理一帧：启动延迟到期的动画，推进运行中的动画，结束已完成的动画
     *
     * @param currentTime  当前时间
     * @param delayedAnims 延迟列表
     * @param animations   动画列表
     */
    private void doAnimationFrame(
            final long currentTime,
            final ArrayList<FrameAnimator> delayedAnims,
            final ArrayList<FrameAnimator> animations
    ) {
        ArrayList<FrameAnimator> ready = FrameAnimator.readyAnimations.get();
        ArrayList<FrameAnimator> endings = FrameAnimator.endingAnimations.get();


        for (FrameAnimator anim : delayedAnims) {
            boolean finish = false;
            // The first frame that sees an animator only records when its delay began, so the
            // delay never starts before a frame has run.
            if (!anim.startedDelay) {
                anim.startedDelay = true;
                anim.delayStartTime = currentTime;
            } else {
                long offsetTime = currentTime - anim.delayStartTime;
                if (offsetTime > anim.startDelay) {
                    // Backdates the start by the overshoot: with delayStartTime 1000, startDelay
                    // 100 and currentTime 1130, offsetTime is 130 and startTime becomes 1100.
                    anim.startTime = currentTime - (offsetTime - anim.startDelay);
                    anim.playingState = 1;
                    finish = true;
                }
            }
            if (finish) {
                ready.add(anim);
            }
        }

        // Promotion happens after the for-each over delayedAnims because removing from that list
        // while iterating it would throw ConcurrentModificationException.
        int readyCount = ready.size();
        if (readyCount > 0) {
            for (int i = 0; i < readyCount; ++i) {
                FrameAnimator anim = ready.get(i);
                FrameAnimator.startAnimation(anim);
                anim.running = true;
                delayedAnims.remove(anim);
            }
            ready.clear();
        }

        int animCount = animations.size();
        for (int i = 0; i < animCount; ) {
            FrameAnimator anim = animations.get(i);
            if (anim.animationFrame(currentTime)) {
                endings.add(anim);
            }
            // If the frame call shrank the list, the next animator has shifted into slot i, so i
            // stays put, and the removed animator is dropped from endings so it is not ended
            // again.
            if (animations.size() == animCount) {
                ++i;
            } else {
                --animCount;
                endings.remove(anim);
            }
        }

        // Ending runs after the pass so endAnimation never changes the animations list while it is
        // being walked.
        if (endings.size() > 0) {
            for (int i = 0; i < endings.size(); ++i) {
                endings.get(i).endAnimation();
            }
            endings.clear();
        }

    }
}
