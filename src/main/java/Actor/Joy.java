/*
 * Implements a virtual joystick drawn in the bottom-left corner. `init` loads the base and knob
 * images and places the knob centre at the base centre, with a maximum knob offset of half the
 * base width. The touch methods track one pointer id at a time and move the knob through
 * `moveKnob`. They return false when they consume the event and true to let other handlers process
 * it. `render` draws the knob at rest or, while held, at its finger-following position.
 */
package Actor;

import framework.Global;
import framework.SimpleGame;
import framework.map.MapManager;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*虚拟摇杆*/
public class Joy {

  public Image joyUP;
  public Image joyDown;
  public float joyDownX = 0;   //外框坐标x
  public float joyDownY = 0;   //外框坐标y
  public float joyUPX = 0;   //内框圆心坐标x
  public float joyUPY = 0;   //内框圆心坐标y
  public float joyDistance = 0;    //手指与圆心的距离
  public boolean joyUp_isDown = false;
  public int  joyDistanceMAX = 0;    //内框最大偏移距离
  public float angle =-  180;            //将内框的圆心，手指的坐标连成线，获取角度
  public int pointerId = -1; //手指id
  public boolean isDown; //手指按下时为true
  private MapManager mm;
   public Joy(MapManager mm) {
    this.mm = mm;
    isDown=false;
    init();

  }

  public void clear() {
    joyUP = null;
    joyDown = null;
  }

  public void init() {
    joyUP = Tool.getImage("/rpg/sprite/UI_xunijianpan5.png");
    joyDown = Tool.getImage("/rpg/sprite/UI_xunijianpan3.png");
    joyDownX = 40;
    // The base sits 40 px from the left and bottom edges.
    joyDownY = Global.scrHeight - joyDown.getHeight()-40;
    joyUPX = joyDownX + (joyDown.getWidth() >> 1);
    joyUPY = joyDownY + (joyDown.getHeight() >> 1);
    joyDistanceMAX=joyDown.getWidth() >> 1;
  }


  public void render(Graphics g) {
    g.drawImage(joyDown, (int)(joyDownX), (int)(joyDownY), 0);
    if(!isDown){
      g.drawImage(joyUP, (int) (joyUPX - (joyUP.getWidth() >> 1)),(int) (joyUPY - (joyUP.getHeight() >> 1)), 0);
    }else{
      g.drawImage(joyUP, (int) (joyUPX1 - (joyUP.getWidth() >> 1)),(int) (joyUPY1 - (joyUP.getHeight() >> 1)), 0);
    }

  }


  float joyUPX1=0;   //跟随手指的内框圆心坐标x
  float joyUPY1=0;   //跟随手指的内框圆心坐标y
  public void moveKnob(float _x, float _y) {
    // Callers set `joyDistance` before calling; it is clamped so the knob stays within half the
    // base width.
    if(joyDistance>joyDistanceMAX){
      joyDistance=joyDistanceMAX;
    }
      float jiao=(float)Math.atan2(_y-joyUPY,_x-joyUPX);//弧度
      // Converts radians to degrees in the range -180 to 180. With y growing downward, a touch
      // straight right gives 0 and straight below gives 90.
      angle = (float) (180 * jiao / Math.PI);
      joyUPX1=  (float)(joyUPX+joyDistance*Math.cos(jiao));
     joyUPY1=  (float)(joyUPY+joyDistance*Math.sin(jiao));
  }

  public boolean TouchDown(float _x, float _y,int pid) {

    // Touches pass through while a script runs, another subsystem is current or the map state is
    // non-zero.
    if(!Global.noneActiveScript||!SimpleGame.instance.currSubSys.equals(mm)||MapManager.state!=0){
      return  true;//做后面的点击
    }
    if(pointerId!=-1){
      return true;
    }
    joyDistance=(float) Math.sqrt((_x - joyUPX) * (_x - joyUPX)+(_y - joyUPY) * (_y - joyUPY));
    // Only touches within 120 px of the knob centre grab the joystick.
    if(Math.sqrt((_x - joyUPX) * (_x - joyUPX)+(_y - joyUPY) * (_y - joyUPY))<120){
      moveKnob(_x, _y);
      isDown=true;
      pointerId=pid;
      return false;
    }
    return true;

  }

  public boolean TouchUp(float _x, float _y,int pid) {
    if(pid==pointerId){
      isDown=false;
      moveKnob(_x, _y);
      pointerId=-1;
      return false;
    }
    return true;
  }

  public boolean TouchMove(float _x, float _y,int pid) {
    if(pid==pointerId){
      // Reaching the left edge or the bottom 2 px releases the joystick as if lifted.
      if(_x<=0||_y>=Global.scrHeight-2){
        isDown=false;
        pointerId=-1;
        moveKnob(_x, _y);
        return false;
      }
      joyDistance=(float) Math.sqrt((_x - joyUPX) * (_x - joyUPX)+(_y - joyUPY) * (_y - joyUPY));
      if(isDown) {
        moveKnob(_x, _y);
      }
      return false;
    }
    return true;
  }

}
