/*
 * Holds five fixed ladder routes as index lists, built by the static block when the class first
 * loads. The lists are shared and can be changed by any code in the package.
 */
package game.forest.ludo;

import java.util.ArrayList;

/**
 * Static lists of board indexes, filled once when the class loads. Each list starts at the
 * ladder's foot and ends at its top; the entries in between are the boxes it crosses, one a row.
 */
public class Game_Forest_Ladders {

    // ladders area

    static ArrayList<Integer> ladder1=new ArrayList<>();
    static ArrayList<Integer> ladder2=new ArrayList<>();
    static ArrayList<Integer> ladder3=new ArrayList<>();
    static ArrayList<Integer> ladder4=new ArrayList<>();
    static ArrayList<Integer> ladder5=new ArrayList<>();

    static {
        // ladder1 climbs from 22 to 76. The tests' JUMPS table has the same foot-to-top pairs for
        // all five lists: 22→76, 66→94, 32→53, 6→27 and 51→87.
        ladder1.add(22);
        ladder1.add(37);
        ladder1.add(42);
        ladder1.add(56);
        ladder1.add(63);
        ladder1.add(76);

        ladder2.add(66);
        ladder2.add(73);
        ladder2.add(85);
        ladder2.add(94);

        ladder3.add(32);
        ladder3.add(47);
        ladder3.add(53);

        ladder4.add(6);
        ladder4.add(12);
        ladder4.add(27);

        ladder5.add(51);
        ladder5.add(68);
        ladder5.add(72);
        ladder5.add(87);
    }

}
