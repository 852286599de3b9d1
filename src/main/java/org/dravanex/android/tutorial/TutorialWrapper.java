/*
 * Keeps one shared queue of pending tutorials and a counter for the step reached in the tutorial
 * at its head. Callers enqueue with addTutorialStep, read the head with getTutorialStep, and move
 * the counter with updateCurrentStep or decreaseCurrentStep. Once the counter reaches the head's
 * step count, the head is dropped and counting restarts at zero. clean empties the queue and drops
 * the instance, so the next access builds a new one.
 */
package org.dravanex.android.tutorial;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.dravanex.android.mvc.entity.Tutorial;

public class TutorialWrapper {

    private static TutorialWrapper wrapper = null;

    private ConcurrentLinkedQueue<Tutorial> tutorialQueue;

    private static int currentStep;

    private TutorialWrapper() {

        tutorialQueue = new ConcurrentLinkedQueue<Tutorial>();

        currentStep = 0;
    }

    public static TutorialWrapper getTutorialWrapper() {
        if (wrapper == null) {
            wrapper = new TutorialWrapper();
        }
        return wrapper;
    }

    public static int getQueueSize() {
        return getTutorialWrapper().tutorialQueue.size();
    }

    public static synchronized Tutorial getTutorialStep() {
        return getTutorialWrapper().tutorialQueue.peek();
    }

    public static synchronized void removeHead() {
        getTutorialWrapper().tutorialQueue.poll();
        currentStep = 0;
    }

    public static synchronized void addTutorialStep(Tutorial tutorial) {
        ConcurrentLinkedQueue<Tutorial> tutorialQueue = getTutorialWrapper().tutorialQueue;
        // Duplicates are judged by the queue's contains, so a tutorial equal to one already queued
        // is ignored.
        if (!tutorialQueue.contains(tutorial)) {
            getTutorialWrapper().tutorialQueue.add(tutorial);
        }

    }

    public static synchronized void updateCurrentStep() {
        currentStep++;

        // For a head whose config lists 3 steps, calls take the counter to 1, 2 and 3; at 3 the
        // head is polled and the counter returns to 0.
        if (getTutorialStep() != null && currentStep >= getTutorialStep().getConfig().getSteps().length) {
            removeHead();
        }
    }
    
    public static synchronized void decreaseCurrentStep(){
        currentStep--;
        if(currentStep < 0){
            currentStep = 0;
        }
    }

    public static synchronized int getCurrentStep() {
        return currentStep;
    }

    public static synchronized void clean() {
        ConcurrentLinkedQueue<Tutorial> tutorialQueue = getTutorialWrapper().tutorialQueue;

        int size = tutorialQueue.size();

        for (int i = 0; i < size; i++) {
            removeHead();
        }

        getTutorialWrapper().tutorialQueue = null;
        wrapper = null;

    }

}
