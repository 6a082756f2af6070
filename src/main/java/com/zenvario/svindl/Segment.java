package com.zenvario.svindl;

/** class representing a segment on plane, defined by two points**/
public class Segment {
	VectorF p1=new VectorF();
	VectorF p2=new VectorF();
	VectorF d=new VectorF();
	float c1=0,c2=0,c=0;
	/**
	 * d = b - a and c = cross(p1, d). c1, c2 equal p1, since p2 - d = p1.
	 */
	public Segment(VectorF a, VectorF b) {
		p1.set(a);
		p2.set(b);
		d.set(b.added(a.negative()));
		c1=p2.x-d.x;
		c2=p2.y-d.y;
		c=p1.x*d.y-p1.y*d.x;
	}
	/**get position of intersection, return -1 when no one**/
	float intersection(Segment s1)
	{
		float d=s1.d.x*this.d.y-s1.d.y*this.d.x;
		// A zero cross product of the directions means the segments are parallel or degenerate.
		if (d==0) return -1;
		float a=-(this.d.y*s1.c1-this.d.x*s1.c2-this.c)/d;
		// a is the parameter along s1 and must lie in [0,1]. The returned parameter along this
		// segment is not range-checked.
		if (a<0||a>1) return -1;
		return (s1.d.y*this.c1-s1.d.x*this.c2-s1.c)/d;
	}
	/**get position in 2D**/
	VectorF getPoint(float a)
	{
		return p1.added(d.multiplied(a));
	}
}
