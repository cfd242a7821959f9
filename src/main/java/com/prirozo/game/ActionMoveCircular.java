package com.prirozo.game;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Moves the actor round a circle that passes through its start point, so it does not jump when
 * the action starts, and brings it back there at the end of each run.
 */
public class ActionMoveCircular extends TemporalAction {
    private float startX;
    private float startY;
    private float radius;
    private float laps;
    private boolean clockwise;

    /**
     * laps is the number of times round per run; a negative number goes the other way.
     */
    public static ActionMoveCircular actionCircle(float x, float y, float radius, float laps, boolean clockwise, float duration) {
        ActionMoveCircular action = Actions.action(ActionMoveCircular.class);
        action.startX = x;
        action.startY = y;
        action.radius = radius;
        action.laps = laps;
        action.clockwise = clockwise;
        action.setDuration(duration);
        return action;
    }

    @Override
    protected void update(float percent) {
        float angle = MathUtils.PI2 * laps * percent;
        if (clockwise) {
            angle = -angle;
        }
        // The centre lies one radius to the left of the start point.
        target.setPosition(startX - radius + radius * MathUtils.cos(angle), startY + radius * MathUtils.sin(angle));
    }
}
