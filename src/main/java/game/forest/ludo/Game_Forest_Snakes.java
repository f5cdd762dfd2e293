/*
 * Holds twelve static, package-visible integer lists that are shared by all code and filled once,
 * when the class first loads. The class has no methods, so callers read and change the lists
 * directly. The initializer fills only snake1 to snake7; snake8 to snake12 start empty. In each
 * filled list the first value is the largest and the last is the smallest, so a walk from head to
 * tail ends on the lowest number.
 */
package game.forest.ludo;

import java.util.ArrayList;

public class Game_Forest_Snakes {

    // snakes area

    static ArrayList<Integer> snake1=new ArrayList<>();
    static ArrayList<Integer> snake2=new ArrayList<>();
    static ArrayList<Integer> snake3=new ArrayList<>();
    static ArrayList<Integer> snake4=new ArrayList<>();
    static ArrayList<Integer> snake5=new ArrayList<>();
    static ArrayList<Integer> snake6=new ArrayList<>();
    static ArrayList<Integer> snake7=new ArrayList<>();
    static ArrayList<Integer> snake8=new ArrayList<>();
    static ArrayList<Integer> snake9=new ArrayList<>();
    static ArrayList<Integer> snake10=new ArrayList<>();
    static ArrayList<Integer> snake11=new ArrayList<>();
    static ArrayList<Integer> snake12=new ArrayList<>();

    static {
        // Order matters: entries are appended in sequence, and the list is not sorted, so 81, 82,
        // 83 keep rising inside an otherwise falling run.
        snake1.add(98);
        snake1.add(81);
        snake1.add(82);
        snake1.add(83);
        snake1.add(76);
        snake1.add(75);
        snake1.add(74);
        snake1.add(65);
        snake1.add(54);
        snake1.add(45);
        snake1.add(46);
        snake1.add(33);
        snake1.add(26);
        snake1.add(12);
        snake1.add(11);


        snake2.add(41);
        snake2.add(38);
        snake2.add(20);

        snake3.add(91);
        snake3.add(88);
        snake3.add(72);
        // 72 is added twice here, so this list has six entries but only five distinct values.
        snake3.add(72);
        snake3.add(66);
        snake3.add(52);

        snake4.add(23);
        snake4.add(3);
        snake4.add(1);

        snake5.add(70);
        snake5.add(50);
        snake5.add(48);

        snake6.add(79);
        snake6.add(78);
        snake6.add(61);
        snake6.add(58);
        snake6.add(57);
        snake6.add(56);
        snake6.add(56);
        snake6.add(55);
        snake6.add(44);

        snake7.add(36);
        snake7.add(23);
        snake7.add(24);
        snake7.add(24);
        snake7.add(25);
        snake7.add(14);
    }

}
