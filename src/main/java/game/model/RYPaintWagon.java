/*
 * Holds one wagon of a train for drawing: its two end points, the larger coordinate of each axis
 * used to order wagons, and the sprite index chosen from the wagon's slope and direction. init()
 * must run after the end points are set, because compareTo reads the maxima it fills.
 */
package game.model;

public class RYPaintWagon implements Comparable<RYPaintWagon>
{
 public int compareTo(RYPaintWagon o){
  // Orders by max y, then by max x, falling back to hashCode when both are equal.
  return m_max_y>o.m_max_y?1:o.m_max_y>m_max_y?-1:m_max_x>o.m_max_x?1:o.m_max_x>m_max_x?-1:hashCode()-o.hashCode();
 }
 //============================ DATA ===================================
 public RYTrain  m_trn;
 public int    m_car_idx;
 public double m_x1,m_y1,m_x2,m_y2; 
 public double m_max_x,m_max_y;
 public boolean m_hide;

 //=======VALS VALS VALS VALS VALS VALS VALS VALS VALS VALS VALS VALS =======
 public static double[] m_Vals1={0.33 ,0.66};
 public static double[] m_Vals2={0.01,0.06999999999999999,0.15999999999999998,0.27999999999999997,0.42999999999999994,0.6099999999999999,0.8199999999999998};
 
 public void init()
 {
  if (m_x1 < m_x2)
   m_max_x = m_x2;
  else
   m_max_x = m_x1;

  if (m_y1 < m_y2)
   m_max_y = m_y2;
  else
   m_max_y = m_y1;
 }
 
 public int getImgIdx()
 {
  int wag_type = m_trn.m_CarType[m_car_idx];
  //3+7+10 ili 7*2+7-5 - nulewoje, nenulewoje, ext-9
  int img;
  boolean[] wagImgExt;
  wagImgExt= m_trn.m_Model.m_View.m_WagImgExt;
  double dx,dy; double adx,ady;
  dx=m_x2-m_x1 ; dy = m_y2 - m_y1;adx=Math.abs(dx); ady = Math.abs(dy);
  if (adx < ady)
  {
   // Steep wagons get three steps: adx/ady of 0.5 gives 1.65, so step 1, and the cap keeps
   // near-diagonal ratios at 2.
   img = (int)((adx / ady)*3.3); if (img > 2) img = 2;
   // Types with extended images get their own indexes (offsets of 19) when dy is negative; other
   // types reuse the mirrored indexes with offset 10.
   if (wagImgExt[wag_type])
   {
    if (dy >= 0 && dx >= 0) img = img-10;
    else if (dy >= 0 && dx < 0) img = 10-img;
    else if (dy < 0 && dx >= 0) img = img-19;
    else img = 19-img;
   }
   else 
   {
    if (dy >= 0 && dx >= 0) img = img-10;
    else if (dy >= 0 && dx < 0) img = 10-img;
    else if (dy < 0 && dx >= 0) img = 10-img;
    else img = img-10;
   }
  }
  else
  {
   double k=ady/adx;
   if (m_Vals2 != null)
   {
    img = 7;
    // Takes the first threshold above ady/adx, or 7 if none is: a ratio of 0.2 first falls below
    // 0.28, giving 3, which becomes -4 when both dx and dy are non-negative.
    for (int i=0;i<7;i++)
     if (k < m_Vals2[i]) {img=i;break;}
   }
   else
   {
    // Maps ratios 0..0.3 onto the first half and the rest onto the second half before scaling to
    // 0..7.
    if (k <= 0.3) k = k / 0.3 * 0.5; else k = (k-0.3)/0.7*0.5+0.5;
    img = (int)(k * 7);
   }

   if (wagImgExt[wag_type])
   {
    if (dy >= 0 && dx >= 0) img=-1-img;
    else if (dy >= 0 && dx < 0) img=img+1;
    else if (dy < 0 && dx >= 0) {img=-10-img; if (img==-10) img=-1;}
    else {img=img+10; if (img==10) img=1;}
   }
   else
   
   {
    if (dy >= 0 && dx >= 0) img=-1-img;
    else if (dy >= 0 && dx < 0) img=img+1;
    else if (dy < 0 && dx >= 0) img=img+1;
    else img=-1-img;
   }
  }

  // Turned trains with extended images mirror the index: 1 and -1 swap, and 5 becomes -14.
  if ((m_trn.m_IsTurned) && wagImgExt[wag_type])
  {
   if      (img==1) img=-1;
   else if (img==-1) img=1;
   else if (img>=2 && img<=10) img = -9-img;
   else if (img<=-2 && img >=-10) img = 9-img;
   else if (img>=11 && img<=19) img = 9-img;
   else img = -9-img;
  }
  return img;
 }
}
