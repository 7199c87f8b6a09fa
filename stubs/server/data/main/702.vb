Imports System

Module MainModule
	Sub Main()
		Dim p As String() = Console.ReadLine().Split(New Char() {" "c}, StringSplitOptions.RemoveEmptyEntries)
		Console.WriteLine(Calc.Add(Integer.Parse(p(0)), Integer.Parse(p(1))))
	End Sub
End Module
