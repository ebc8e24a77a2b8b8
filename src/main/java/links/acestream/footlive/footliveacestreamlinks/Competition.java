package links.acestream.footlive.footliveacestreamlinks;

import java.util.ArrayList;

/** A competition's name and its games of one day. */
public class Competition {
    String name;
    private ArrayList<Game> list;

    public Competition(String name, ArrayList<Game> list) {
        this.name = name;
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Game> getList() {
        return list;
    }
}
