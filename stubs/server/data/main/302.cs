using System;

class MainClass {
	static void Main() {
		string[] p = Console.ReadLine().Split(new char[] { ' ', '\t' }, StringSplitOptions.RemoveEmptyEntries);
		Console.WriteLine(Calc.Add(int.Parse(p[0]), int.Parse(p[1])));
	}
}
