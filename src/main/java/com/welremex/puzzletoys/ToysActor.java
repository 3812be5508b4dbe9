/*
 * A group actor that draws one texture region at its own position, origin, scale and rotation, and
 * moves by a per-second velocity in act. For collisions it keeps a rectangular polygon that
 * getBoundingPolygon moves to the actor's current position and rotation before overlaps compares
 * two actors.
 */
package com.welremex.puzzletoys;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ToysActor extends Group {

    public Polygon boundingPolygon;
    public float veloX;
    public TextureRegion region = new TextureRegion();
    Rectangle boundary = new Rectangle();
    public float veloY = 0;
    public String[] forceNameAll;

    public void destroy() {
        remove();
    }

    // Set the origin of rotation of actor to the center
    public void setOriginCenter() {
        // With no width set, the origin would land at (0, 0), so an error line is printed first.
        if (getWidth() == 0)
            System.err.println("error: actor size not set");
        setOrigin(this.getWidth() / 2, getHeight() / 2);
    }

    /**
     * Sizes the actor to the region's pixel size, so any later resize must come after this call.
     */
    public void setTexture(TextureRegion textureRegion) {
        int width = textureRegion.getRegionWidth();
        int height = textureRegion.getRegionHeight();
        this.setWidth(width);
        this.setHeight(height);
        region.setRegion(textureRegion);
    }

    public void setTexture(Texture texture) {
        int width = texture.getWidth();
        int height = texture.getHeight();
        this.setWidth(width);
        this.setHeight(height);
        region.setRegion(texture);
    }

    /**
     * The vertices are local to the actor and the origin is copied now, so call this only after
     * the size and origin are final; a later resize does not update it.
     */
    public void setRectangleBoundary() {
        float width = getWidth();
        float height = getHeight();
        float[] vertices = {0, 0, width, 0, width, height, 0, height};
        boundingPolygon = new Polygon(vertices);
        boundingPolygon.setOrigin(this.getOriginX(), this.getOriginY());
    }

    public Polygon getBoundingPolygon() {
        // Updates the polygon's position and rotation on every call, so collision checks use where
        // the actor is now.
        boundingPolygon.setPosition(getX(), getY());
        boundingPolygon.setRotation(getRotation());
        return boundingPolygon;
    }


    public boolean overlaps(ToysActor actor, boolean resolve) {
        Polygon poly1 = this.getBoundingPolygon();
        Polygon poly2 = actor.getBoundingPolygon();
        // A quick check of the bounding boxes rules out distant pairs before the costlier convex
        // polygon test.
        if (!poly1.getBoundingRectangle().overlaps(poly2.getBoundingRectangle())) {
            return false;
        }
        Intersector.MinimumTranslationVector mtv = new Intersector.MinimumTranslationVector(); // Has depth and normal
                                                                      // fields.
        boolean overlapping = Intersector.overlapConvexPolygons(poly1, poly2, mtv);
        if (overlapping && resolve) {
            // When resolve is set, pushes this actor out along the separation normal by the
            // overlap depth.
            moveBy(mtv.normal.x * mtv.depth, mtv.normal.y * mtv.depth);
        }
        // A touch no deeper than 0.5 pixels counts as no overlap.
        if (overlapping && mtv.depth > 0.5f) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void act(float deltaT) {
        super.act(deltaT);
        // Velocity is in pixels per second, so 100 with a 0.016-second frame moves 1.6 pixels.
        moveBy(veloX * deltaT, veloY * deltaT);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Multiplies the actor's alpha by the parent's so fades on enclosing groups take effect.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        if (isVisible()) {
            batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(),
                    getHeight(), getScaleX(), getScaleY(), getRotation());
        }
        // Children are drawn after the actor's own region, so they appear on top of it.
        super.draw(batch, parentAlpha);
    }

}
