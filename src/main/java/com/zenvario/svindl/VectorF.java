/*
 * Mutable 2D float vector: set, add, subtract, multiply and the normalize and crop methods change
 * this instance, while normalized, multiplied, added, subtracted and negative return new copies
 * and leave it untouched.
 */
package com.zenvario.svindl;

/**Vector of two float items.
 * Used for example for 2D vector in plane, or as a point on plane**/
public class VectorF {
	public float x = 0;
	public float y = 0;
	public VectorF(){}
	
	public VectorF(VectorF a) 
	{
		x=a.x;
		y=a.y;
	}
	public VectorF(float a, float b)
	{
		x=a;
		y=b;
	}
	 public void set(float a, float b)
	 {
		 x=a;
		 y=b;
	 }
public void set(VectorF v)
{
	x=v.x;
	y=v.y;
}
public void normalize()
{
  float sum=x*x+y*y;
  // A zero vector is left as it is instead of dividing by zero.
  if (sum!=0)
  {
    sum=(float)Math.sqrt(sum);
    x/=sum;
    y/=sum;
  }
}
public void normalize(float a)
{
  float sum=x*x+y*y;
  if (sum!=0)
  {
    sum=(float)Math.sqrt(sum);
    x*=a/sum;
    y*=a/sum;
  }
}
/**
 * Limits the length to a: (3, 4) with a = 2 has length 5, so it is scaled by 0.4 to (1.2, 1.6);
 * shorter vectors are unchanged.
 */
public void crop(float a)
{
  float sum=x*x+y*y;
  if (sum!=0)
  {
    sum=(float)Math.sqrt(sum);if (sum>a){
    x*=a/sum;
    y*=a/sum;}
  }
}
public VectorF normalized()
{
  VectorF r=new VectorF(this);
  r.normalize();
  return r;
}
public VectorF multiplied(float a)
{
	VectorF r=new VectorF(this);
	r.multiply(a);
	return r;
}
public VectorF added(VectorF a)
{
	VectorF r=new VectorF(this);
	r.add(a);
	return r;
}
public VectorF subtracted(VectorF a)
{
	VectorF r=new VectorF(this);
	r.subtract(a);
	return r;
}
public VectorF negative()
{
	VectorF r=new VectorF(this);
	r.multiply(-1);
	return r;
}
/**
 * Parameters are ordered x1, x2, y1, y2, not as two points.
 */
public static float dst(float x1, float x2, float y1, float y2)
{
  float a1 = x2-x1;
  float a2 = y2-y1;
  return (float)Math.sqrt(a1*a1 + a2*a2);
}
public float length() {
	return (float) Math.sqrt(x*x + y*y);
}
public void add(VectorF other) {
	x += other.x;
	y += other.y;
}
public void subtract(VectorF other) {
	x -= other.x;
	y -= other.y;
}
public void multiply(float other) {
	x *= other;
	y *= other;
}
public float dotProduct(VectorF other){
	return this.x*other.x+this.y*other.y;
}
public float distanceTo(VectorF other){
    return (float)Math.sqrt((other.x-this.x)*(other.x-this.x)+(other.y-this.y)*(other.y-this.y));
}
}
