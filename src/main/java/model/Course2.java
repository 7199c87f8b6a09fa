package model;

/**
 * The courses of the lab: toString() is the course name the server knows,
 * getid() the course key of the local store and of the user token.
 */
public enum Course2 {
	UNDEFINE(0, "UNDEFINE"),
	C(1, "C"),
	CPP(2, "CPP"),
	CS(3, "CS"),
	J(4, "J"),
	PY(5, "PY"),
	LV(6, "LV"),
	VB(7, "VB"),
	PHP(8, "PHP"),
	JAVASCRIPT(9, "JAVASCRIPT"),
	PHP101_C(10, "PHP101-C"),
	PHP101_CPP(11, "PHP101-CPP"),
	PHP101_CS(12, "PHP101-CS"),
	PHP101_J(13, "PHP101-J"),
	PHP101_VB(14, "PHP101-VB"),
	PHP101_PY(15, "PHP101-PY");

	private final int id;
	private final String name;

	private Course2(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getid() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}

	// course from its name, UNDEFINE for a name it doesn't know
	public static Course2 MyValueOf(String name) {
		for (Course2 course : values()) {
			if (course.name.equals(name.trim())) {
				return course;
			}
		}
		return UNDEFINE;
	}
}
