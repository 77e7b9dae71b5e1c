/*
 * Connects motion-event publishers to receivers by registering one dispatcher per receiver with
 * that receiver's publisher. It keeps two maps in step: publisher to its receivers, and receiver
 * to its dispatcher. When a publisher forwards an event, the dispatcher fills a reused args object
 * and hit-tests group receivers against their events source. It delivers first to its own receiver
 * as master, then to the other receivers sharing the same group name, and returns whether any of
 * them marked the event handled. Group receivers are also kept in a static list shared by every
 * manager instance.
 */
package com.ixvevio.core.utility.touch;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.ixvevio.core.common.Action2;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Implementation of the {@link com.ixvevio.core.utility.touch.IMotionEventManager} interface.
 */

public class MotionEventManager implements IMotionEventManager{

    protected static final String TAG = "MotionEventManager";
    private HashMap<IPublishMotionEvents, List<IReceiveMotionEvents>> targetsBySource;
    /**
     * A receiver maps to exactly one dispatcher, because subscribe first removes any earlier
     * subscription of that receiver.
     */
    private HashMap<IReceiveMotionEvents, MotionEventsDispatcher>  listenersByTarget;
    /**
     * Scratch list reused by getTargets. Each call clears and refills it, so a returned list is
     * only valid until the next call.
     */
    private List<IReceiveMotionEventGroup> dispatchTargets;
    /**
     * Static, so a group receiver subscribed through one manager is also found as a mirror target
     * by the dispatchers of any other manager.
     */
    private static List<IReceiveMotionEventGroup> eventGroupsTargets = new ArrayList<>();
    /**
     * Returns the other group receivers whose group name equals the source's. For example, a
     * source in group "A", with X("A") and Y("B") registered, yields [X]. A null or empty name
     * yields an empty list, so nothing is mirrored.
     */
    private List<IReceiveMotionEventGroup> getTargets(IReceiveMotionEventGroup source){
        dispatchTargets.clear();
        String str = source.getMotionEventGroup();
        if(str == null || str.isEmpty()){
            return dispatchTargets;
        }

        for (IReceiveMotionEventGroup target: eventGroupsTargets) {
            if(target == source){
                continue;
            }
            if(str.equals(target.getMotionEventGroup())){
                dispatchTargets.add(target);
            }
        }

        return dispatchTargets;
    }

    /**
     * Skips a target that has not opted in to handled events once an earlier receiver has set
     * isHandled. Otherwise it records whether this target is the original receiver before calling
     * it.
     */
    private static void raiseOnGenericMotion(ModifierTouchEventArgs args, IReceiveMotionEvents target, boolean isMaster){
            if (!target.getReceiveHandledEvents() && args.isHandled) {
                return;
            }
            IxveVioDebugLogger.instance().writeLine(TAG, "Raising onGenericMotionEvent on %s", target.getName());
            args.isMaster = isMaster;
            target.onGenericMotion(args);
    }


    private static void raiseOnTouch(ModifierTouchEventArgs args, IReceiveMotionEvents target, boolean isMaster){
        if (!target.getReceiveHandledEvents() && args.isHandled) {
            return;
        }
        IxveVioDebugLogger.instance().writeLine(TAG, "Raising onTouchEvent on %s", target.getName());

        args.isMaster = isMaster;
        target.onTouch(args);
    }

    /**
     * Detaches the receiver's dispatcher from its publisher and removes the receiver from the
     * group list, but leaves targetsBySource to the caller. It expects the receiver to be
     * registered, which both callers ensure.
     */
    private void unsubscribeReceiver(IReceiveMotionEvents receiver){
        MotionEventsDispatcher dispatcher = listenersByTarget.get(receiver);
        listenersByTarget.remove(receiver);
        dispatcher.source.removeMotionEventDispatcher(dispatcher);
        if(receiver instanceof IReceiveMotionEventGroup) {
            eventGroupsTargets.remove(receiver);
        }
    }

    public MotionEventManager(){
        this.targetsBySource = new HashMap<>();
        this.listenersByTarget = new HashMap<>();
        this.dispatchTargets = new ArrayList<>();
    }

    final List<IReceiveMotionEventGroup> getEventGroupsTargets() {
        return eventGroupsTargets;
    }

    final HashMap<IReceiveMotionEvents, MotionEventsDispatcher> getListenersByTarget() {
        return listenersByTarget;
    }

    final HashMap<IPublishMotionEvents, List<IReceiveMotionEvents>> getTargetsBySource() {
        return targetsBySource;
    }

    @Override
    public void subscribe(IPublishMotionEvents source, IReceiveMotionEvents target){
        Guard.notNull(source, "source is null");
        Guard.notNull(target, "target is null");
        // Removing any earlier subscription keeps one publisher per receiver. Subscribing again to
        // the same publisher moves the receiver to the end of that publisher's list.
        this.unsubscribe(target);
        MotionEventsDispatcher dispatcher = new MotionEventsDispatcher(source, target);
        source.addMotionEventDispatcher(dispatcher);
        listenersByTarget.put(target, dispatcher);
        List<IReceiveMotionEvents> targetSet = targetsBySource.get(source);
        if(targetSet == null){
            targetSet = new LinkedList<>();
            targetsBySource.put(source, targetSet);
        }
        targetSet.add(target);

        if(target instanceof IReceiveMotionEventGroup){
            eventGroupsTargets.add((IReceiveMotionEventGroup)target);
        }
    }

    @Override
    public void unsubscribe(IPublishMotionEvents source){
        // A source that has no subscribers is ignored.
        List<IReceiveMotionEvents> removeSet = targetsBySource.get(source);
        if(removeSet == null){
            return;
        }
        // unsubscribeReceiver does not change removeSet, so the list being iterated here is not
        // modified while receivers are detached.
        for (IReceiveMotionEvents receiver:removeSet
                ) {
            unsubscribeReceiver(receiver);
        }
        targetsBySource.remove(source);
    }

    @Override
    public void unsubscribe(IReceiveMotionEvents target){
        MotionEventsDispatcher dispatcher = listenersByTarget.get(target);
        if(dispatcher != null) {
            unsubscribeReceiver(target);
            IPublishMotionEvents source = dispatcher.source;
            List<IReceiveMotionEvents> targetsSet = targetsBySource.get(source);
            targetsSet.remove(target);
            // Empty lists are removed, so targetsBySource only holds publishers that have at least
            // one receiver.
            if (targetsSet.isEmpty()){
                targetsBySource.remove(source);
            }
        }
    }

    /**
     * One dispatcher exists per publisher-receiver pair. It reuses one args object and one PointF
     * for every event and resets them around each dispatch.
     */
    private class MotionEventsDispatcher implements IPublishMotionEvents.IMotionEventDispatcher{

        private final IPublishMotionEvents source;
        private final IReceiveMotionEvents target;

        public MotionEventsDispatcher(IPublishMotionEvents source, IReceiveMotionEvents target){
            this.source = source;
            this.target = target;
        }

        private final ModifierTouchEventArgs args = new ModifierTouchEventArgs();

        private final PointF transformedPoint = new PointF();
        /**
         * The master receiver is called first, then each mirror. All of them share the same args,
         * so a handled flag set by one decides, through the opt-in check, whether later ones are
         * called.
         */
        private final Action2<IReceiveMotionEvents, List<IReceiveMotionEventGroup>> raiseOnTouch = new Action2<IReceiveMotionEvents, List<IReceiveMotionEventGroup>>() {
            @Override
            public void execute(IReceiveMotionEvents target, List<IReceiveMotionEventGroup> targets) {
                raiseOnTouch(args, target, true);
                int l = targets.size();
                for (int i = 0; i < l; i++) {
                    raiseOnTouch(args, targets.get(i), false);
                }
            }
        };

        private final Action2<IReceiveMotionEvents, List<IReceiveMotionEventGroup>> raiseOnGenericMotion
                = new Action2<IReceiveMotionEvents, List<IReceiveMotionEventGroup>>() {
            @Override
            public void execute(IReceiveMotionEvents target, List<IReceiveMotionEventGroup> targets) {
                raiseOnGenericMotion(args, target, true);
                int l = targets.size();
                for (int i = 0; i < l; i++) {
                    raiseOnGenericMotion(args, targets.get(i), false);
                }
            }
        };

        @Override
        public boolean onGenericMotionEvent(MotionEvent event) {
            return raiseOnEvent(event, raiseOnGenericMotion);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return raiseOnEvent(event, raiseOnTouch);
        }

        public boolean raiseOnEvent(MotionEvent e, Action2<IReceiveMotionEvents, List<IReceiveMotionEventGroup>> raiseEvent) {
            try {
                args.source = target;
                args.isMaster = true;
                // Non-group receivers have no hit test, so they always see the event as inside
                // their source bounds.
                args.isInSourceBounds = true;
                args.e = e;


                List<IReceiveMotionEventGroup> mirrorTargets = Collections.emptyList();

                if(target instanceof IReceiveMotionEventGroup){
                    IReceiveMotionEventGroup targetGroup = (IReceiveMotionEventGroup) target;

                    IHitTestable eventsSource = targetGroup.getEventsSource();
                    transformedPoint.set(e.getX(), e.getY());
                    // Transforms the point in place into the events source's coordinates. The
                    // boolean result is not used.
                    targetGroup.getPointRelativeTo(transformedPoint, eventsSource);
                    args.isInSourceBounds = eventsSource.isPointWithinBounds(transformedPoint.x, transformedPoint.y);

                    mirrorTargets = MotionEventManager.this.getTargets(targetGroup);
                }

                raiseEvent.execute(target, mirrorTargets);

                // Read before the finally block clears args, so the result reflects the handled
                // flag set during this dispatch.
                return args.isHandled;
            } finally {
                args.clear();
            }
        }
    }
}
